/*
 * Drives QQ sign-in from the login screen through the sign-in page that screen starts, with
 * TAuthView.signInWith fixing the identity and token the page hands back. The first test registers
 * a new QQ identity through QQRegisterActivity. It then clears the in-memory login and signs in
 * again with the same identity, and no registration screen follows. The second test signs in with
 * no identity set and expects a cancellation toast. BaseApplication's static openid, accesstoken
 * and loginUser carry the outcome from step to step.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.manager.UserManager;
import com.tencent.tauth.TAuthView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class QQRegisterActivityTest extends AppTestCase {

	/** The QQ button on a fresh login screen, then the sign-in page it started (as the system would run it). */
	private static LoginActivity signInWithQQ() {
		// Callers set the identity with TAuthView.signInWith before this; with none set, the
		// sign-in is cancelled, as the second test checks.
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.qq_login);
		follow(login, TAuthView.class);
		return login;
	}

	@Test
	public void firstQQSignInCompletesTheAccountTheSecondLogsStraightIn() throws Exception {
		TAuthView.signInWith("QQ-OPEN-1", "tok-1");
		final LoginActivity login = signInWithQQ();
		waitUntil("login screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals("QQ-OPEN-1", BaseApplication.openid);
		assertEquals("tok-1", BaseApplication.accesstoken);
		// After the QQ step the identity is stored, but the user is not logged in yet because the
		// account still needs the registration form.
		assertFalse(BaseApplication.loginUser.isLogin());

		final QQRegisterActivity register = follow(login, QQRegisterActivity.class);
		type(register, R.id.edit_nickname, "青青");
		click(register, R.id.radiobut_woman);
		birthdayAndCity(register, 2);
		click(register, R.id.button_submit);
		waitUntil("account completed", new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		assertTrue(BaseApplication.loginUser.isLogin());
		assertEquals("青青", UserManager.getInstance().getCurrentUserProfile().getData().getNickname());

		// Replacing loginUser logs out locally while the server keeps the account, so a second
		// sign-in with a new token should find it.
		BaseApplication.loginUser = new LoginUser();
		TAuthView.signInWith("QQ-OPEN-1", "tok-2");
		final LoginActivity again = signInWithQQ();
		waitUntil("logged straight in", new Callable<Boolean>() {
			public Boolean call() {
				return BaseApplication.loginUser.isLogin() && again.isFinishing();
			}
		});
		// The second sign-in starts no activity, so the registration form is skipped.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void signInWithoutAnIdentityIsCancelled() throws Exception {
		LoginActivity login = signInWithQQ();
		waitForToast("QQ登录已取消");
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.loginUser.isLogin());
	}
}
