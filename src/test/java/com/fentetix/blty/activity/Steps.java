package com.fentetix.blty.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.app.BaseApplication;

import org.robolectric.shadows.ShadowAlertDialog;

/** Steps shared by the screen tests of this package. */
abstract class Steps extends AppTestCase {

	/** The member's id, read off a login through the app's manager (the member stays logged in). */
	static String idOf(String account) {
		login(account);
		return BaseApplication.loginUser.getUserId();
	}

	/** The message of the dialog shown last. */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button (DialogInterface.BUTTON_…) of the dialog shown last, as a user does. */
	static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
