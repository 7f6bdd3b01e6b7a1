/*
 * Report screen that takes the reported user's ID and nickname from the intent extras and shows a
 * ReportLayout under the frame's top bar.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.ReportLayout;

/**
 * 
 * 举报活动
 *
 */
public class ReportActivity extends FrameActivity {
	
	private ReportLayout reportLayout;
	
	public String userID;
	
	public String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry an extras bundle, since getExtras() is dereferenced
		// directly.
		userID = getIntent().getExtras().getString("userID");
		nickname = getIntent().getExtras().getString("nickname");
		reportLayout = new ReportLayout(this);
		reportLayout.initTopView(topView);
		layoutContent.addView(reportLayout);
	}

	@Override
	protected void onDestroy() {
		reportLayout.onDestroy();
		super.onDestroy();
	}
	
}
