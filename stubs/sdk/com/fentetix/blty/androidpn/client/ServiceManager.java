/*
 * Stand-in for the push client's ServiceManager (the rest of that library and its push server can't be had here):
 * only the two members the app calls. No push connection is made.
 */
package com.fentetix.blty.androidpn.client;

import android.content.Context;
import android.util.Log;

public class ServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	public ServiceManager(Context context) {
	}

	public void startService() {
		Log.i(LOGTAG, "push service not available here");
	}
}
