package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.MailContentLayout;

/**
 * 
 * 邮件内容活动
 *
 */
public class MailContentActivity extends FrameActivity {

	private MailContentLayout mailContentLayout;

	public String userId;

	public String mailId;

	public String mailType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are set first because the layout's constructor reads them.
		userId = getIntent().getStringExtra("userId");
		mailId = getIntent().getStringExtra("mailId");
		mailType = getIntent().getStringExtra("mailType");
		mailContentLayout = new MailContentLayout(this);
		mailContentLayout.initTopView(topView);
		layoutContent.addView(mailContentLayout);
	}

	@Override
	protected void onDestroy() {
		mailContentLayout.onDestroy();
		super.onDestroy();
	}
}
