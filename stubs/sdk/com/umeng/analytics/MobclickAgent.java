/*
 * Stand-in for the analytics SDK (its served jar lacks the called onError(Context)): only the members the app
 * calls. Events are written to the log instead of being sent to the analytics service.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onError(Context context) {
		Log.i(TAG, "error reporting on");
	}
}
