/*
 * Launch screen that shows the welcome layout, starts a version check through VersionLayout, calls
 * MobclickAgent.onError, and cancels any pending login reminder alarm.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.blty.R;
import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.alarmnotice.AlarmTools;
import com.fentetix.blty.layout.VersionLayout;

/**
 * 启动页面
 *  
 */
public class WelcomeActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new VersionLayout(this); // 检查版本更新
		MobclickAgent.onError(this);
		
		// 取消三天未登录提醒
		AlarmTools.deleteLoginNotice(this);
	}

}
