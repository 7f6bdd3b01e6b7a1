/*
 * Launches the splash screen against versions set on the stub server. When no newer version is
 * set, the splash finishes and starts home, where DefaultRecommendLayout is shown first. An
 * optional version offers skip or upgrade, and a forced one offers exit or upgrade. A failed
 * download shows a server-error toast and still leads home.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.layout.DefaultRecommendLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends HomeTestCase {

	@Test
	public void splashChecksTheVersionAndGoesHome() throws Exception {
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitUntil("home started", new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		HomeActivity home = follow(welcome, HomeActivity.class);
		LinearLayout content = (LinearLayout) home.findViewById(R.id.layout_content);
		assertTrue(content.getChildAt(0) instanceof DefaultRecommendLayout);
	}

	@Test
	public void optionalUpgradeSkipsHomeAndAFailedDownloadGoesHomeToo() throws Exception {
		stub.server.setVersion("1.1.0", null);
		// Version 1.1.0 brings the optional dialog here, while 2.0.0 below brings the forced one.
		WelcomeActivity welcome = upgradeDialog("检查到有新的版本，是否更新?");
		answer(DialogInterface.BUTTON_NEGATIVE); // 跳过
		follow(welcome, HomeActivity.class);

		welcome = upgradeDialog("检查到有新的版本，是否更新?");
		answer(DialogInterface.BUTTON_POSITIVE); // 升级: the server has no such APK
		waitForToast("服务器响应异常，请稍后再试");
		assertTrue(welcome.isFinishing());
		follow(welcome, HomeActivity.class);
	}

	@Test
	public void forcedUpgradeExitsOrGoesHomeWhenTheDownloadFails() throws Exception {
		stub.server.setVersion("2.0.0", null);
		WelcomeActivity welcome = upgradeDialog("您当前版本已无法使用，是否更新最新版本?");
		answer(DialogInterface.BUTTON_NEGATIVE); // 退出
		// Exit finishes the splash and starts nothing.
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		welcome = upgradeDialog("您当前版本已无法使用，是否更新最新版本?");
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("服务器响应异常，请稍后再试");
		follow(welcome, HomeActivity.class);
	}

	/** Launches the splash and waits for its upgrade dialog with this message. */
	private WelcomeActivity upgradeDialog(String message) throws Exception {
		// The last dialog is cleared so the wait below sees only the one this launch shows.
		ShadowAlertDialog.reset();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitUntil("upgrade dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		return welcome;
	}
}
