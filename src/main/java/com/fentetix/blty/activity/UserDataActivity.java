/*
 * Profile editing screen hosting a UserDataLayout, which also gets first claim on activity
 * results.
 */
package com.fentetix.blty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.UserDataLayout;

/**
 * 
 * 编辑个人资料
 *
 */
public class UserDataActivity extends FrameActivity {
	
	private UserDataLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new UserDataLayout(this);
		layout.initTopView(topView);
		layoutContent.addView(layout);
	}

	@Override
	protected void onDestroy() {
		layout.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The layout returns true when it has consumed the result; only unconsumed results reach
		// the base implementation.
		if (!layout.onActivityResult_2(requestCode, resultCode, data)) 
			super.onActivityResult(requestCode, resultCode, data);
	}
	
}
