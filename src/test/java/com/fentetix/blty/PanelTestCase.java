package com.fentetix.blty;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.dialog.LoadingDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the tests of HomeActivity's 信件/购买/我的 panels: members signed up through the app's own managers, the
 * home screen opened on a tab as a logged-in user taps it, list rows as the list draws them, dialogs answered.
 */
public abstract class PanelTestCase extends AppTestCase {

	/** The app's one loading dialog is static: a test that fails while it shows must not hand it on. */
	@After
	public void noLoadingDialogLeft() {
		LoadingDialog.dismissLoading();
	}

	/** Signs a member up and returns the user id the server gave it (nobody is logged in afterwards). */
	protected static String signUp(String account, String nickname, String gender) {
		member(account, nickname, gender);
		login(account);
		String id = BaseApplication.loginUser.getUserId();
		logout();
		return id;
	}

	protected static void logout() {
		BaseApplication.setHttpClient(null);
		BaseApplication.loginUser = new LoginUser();
	}

	/** Logs in and opens the home screen on the tab the user taps (R.id.bottom_button_0N). */
	protected static HomeActivity home(String account, int tab) throws Exception {
		login(account);
		HomeActivity home = launch(HomeActivity.class);
		click(home, tab);
		idle();
		return home;
	}

	protected static void idle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the view with this id is shown. */
	protected static void waitShown(final View root, final int id) throws Exception {
		waitUntil("view shown", new Callable<Boolean>() {
			public Boolean call() {
				View v = root.findViewById(id);
				return v != null && v.isShown();
			}
		});
	}

	/** Row `position` of a list as the list draws it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls a list to its end and flings it, as a user does to load the next page. */
	protected static void flingToEnd(ListView list) throws Exception {
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(300);
		}
		list.smoothScrollBy(-40, 0);
		idle();
	}

	/** Presses a button of the latest dialog. */
	protected static void answer(int which) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	protected static void answerYes() throws Exception {
		answer(DialogInterface.BUTTON_POSITIVE);
	}
}
