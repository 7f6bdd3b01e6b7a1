package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.CallLayout;

/**
 * 
 * 打招呼活动
 *
 */
public class CallActivity extends FrameActivity {

	private CallLayout callLayout;

	public String userID;

	public String nickname;

	public int isContact;

	public int isHonor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are set first so the layout can read them while it is being built.
		userID = getIntent().getStringExtra("userID");
		nickname = getIntent().getStringExtra("nickname");
		isContact = getIntent().getIntExtra("isContact", 0);
		isHonor = getIntent().getIntExtra("isHonor", 0);
		callLayout = new CallLayout(this);
		callLayout.initTopView(topView);
		layoutContent.addView(callLayout);
	}

	@Override
	protected void onDestroy() {
		callLayout.onDestroy();
		super.onDestroy();
	}
}
