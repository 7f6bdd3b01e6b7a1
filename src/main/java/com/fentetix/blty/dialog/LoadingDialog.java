/*
 * Keeps one shared ProgressDialog. showLoading creates and shows it with a message, and
 * dismissLoading closes it and clears the reference so the next call builds a new one.
 */
package com.fentetix.blty.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

	private static ProgressDialog progressDialog;

	public static void showLoading(Context context, String title) {
		// While a dialog is still visible, further calls change nothing, not even the message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(title);
			progressDialog.show();
		}
	}

	public static void showLoading(Context context, int titleRes) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(titleRes));
			progressDialog.show();
		}
	}

	public static void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
