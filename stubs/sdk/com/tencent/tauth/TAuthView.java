/*
 * Stand-in for the QQ sign-in page of the QQ open SDK (a sign-in service that can't be had here). It signs in only
 * with an identity that a run or test hands it through signInWith(); otherwise it reports the sign-in cancelled.
 * Like the SDK's page it answers with a broadcast (AUTH_BROADCAST) and closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	public static final String ACCESS_TOKEN = "access_token";

	public static final String OPENID = "openid";

	public static final String ERROR_RET = "error";

	private static String givenOpenId;

	private static String givenAccessToken;

	/** Hands the stand-in the identity its next sign-in returns (a run's or test's own call). */
	public static void signInWith(String openId, String accessToken) {
		givenOpenId = openId;
		givenAccessToken = accessToken;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent(AUTH_BROADCAST);
		if (givenOpenId == null) {
			result.putExtra(ERROR_RET, "cancelled");
		} else {
			result.putExtra(OPENID, givenOpenId);
			result.putExtra(ACCESS_TOKEN, givenAccessToken);
			givenOpenId = null;
			givenAccessToken = null;
		}
		sendBroadcast(result);
		finish();
	}
}
