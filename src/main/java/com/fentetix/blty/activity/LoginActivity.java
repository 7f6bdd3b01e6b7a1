package com.fentetix.blty.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.layout.LoginLayout;
import com.fentetix.blty.tools.ToastUtils;
import com.tencent.tauth.TAuthView;

/**
 * 
 * 登录活动，QQ授权的结果经广播返回
 *
 */
public class LoginActivity extends FrameActivity {

	private LoginLayout loginLayout;

	private AuthReceiver authReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginLayout = new LoginLayout(this);
		// initLayout creates the listener that initTopView hands to the cancel button.
		loginLayout.initLayout();
		loginLayout.initTopView(topView);
		layoutContent.addView(loginLayout);

		authReceiver = new AuthReceiver();
		registerReceiver(authReceiver, new IntentFilter(TAuthView.AUTH_BROADCAST));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(authReceiver);
		loginLayout.onDestroy();
		super.onDestroy();
	}

	/**
	 * QQ授权结果
	 */
	private class AuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra(TAuthView.ERROR_RET) != null) {
				ToastUtils.showMessage(LoginActivity.this, "QQ登录已取消");
				return;
			}
			BaseApplication.openid = intent.getStringExtra(TAuthView.OPENID);
			BaseApplication.accesstoken = intent.getStringExtra(TAuthView.ACCESS_TOKEN);
			loginLayout.qqLogin();
		}
	}
}
