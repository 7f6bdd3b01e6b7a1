package com.fentetix.blty.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.app.BaseApplication;

import java.io.File;

import org.robolectric.Robolectric;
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

	/** The phone's media scanner: the platform asks it about a file: address handed to the camera (it answers with the same address). */
	static void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static final class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
