package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.LetterLayout;

/**
 * 
 * 写信活动
 *
 */
public class LetterActivity extends FrameActivity {

	private LetterLayout letterLayout;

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
		letterLayout = new LetterLayout(this);
		letterLayout.initTopView(topView);
		layoutContent.addView(letterLayout);
	}

	@Override
	protected void onDestroy() {
		letterLayout.onDestroy();
		super.onDestroy();
	}
}
