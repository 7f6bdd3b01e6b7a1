package com.fentetix.blty.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.ApplyValidataLayout;

/**
 * 
 * 百里挑一报名手机验证活动
 *
 */
public class ApplayValidataActivity extends FrameActivity {

	private ApplyValidataLayout applyValidataLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyValidataLayout = new ApplyValidataLayout(this);
		applyValidataLayout.initTopView(topView);
		applyValidataLayout.initLayout();
		layoutContent.addView(applyValidataLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK goes to the layout, which reopens the form with the typed fields.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return applyValidataLayout.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		applyValidataLayout.onDestroy();
		super.onDestroy();
	}
}
