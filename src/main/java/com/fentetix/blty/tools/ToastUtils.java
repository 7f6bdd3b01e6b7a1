/*
 * Shows centred toasts from any thread by posting to the main looper and reusing one shared Toast.
 * A new message cancels the shown one and reuses it, so rapid calls replace rather than queue.
 */
package com.fentetix.blty.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/***
 * 
 * 描述：<br/>
 * Toast
 * 
 */
public class ToastUtils {
	/**
	 * Bound to the main looper, so toast work runs on the UI thread whatever thread calls.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created on first use with that call's context and kept for all later messages.
	 */
	static Toast toast = null;

	public static void showMessage(final Context context, final String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, final String msg,
			final int len) {
		// The spawned thread only posts; the toast is built and shown on the main thread.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (this) {
							if (toast != null) {
								// Cancelling before reuse makes the new text appear at once
								// instead of after the old toast.
								toast.cancel();
								toast.setText(msg);
								toast.setDuration(len);
								toast.setGravity(Gravity.CENTER, 0, 0);
							} else {
								toast = Toast.makeText(context, msg, len);
								toast.setGravity(Gravity.CENTER, 0, 0);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * msg here is a string resource id.
	 */
	public static void showMessage(final Context context, final int msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, final int msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (this) {
							if (toast != null) {
								toast.cancel();
								toast.setText(msg);
								toast.setDuration(len);
								toast.setGravity(Gravity.CENTER, 0, 0);
							} else {
								toast = Toast.makeText(context, msg, len);
								toast.setGravity(Gravity.CENTER, 0, 0);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}

}
