/*
 * Replaces the frame's content area with a MateSelectionLayout, hands that layout the frame's top
 * bar, and forwards onDestroy to it before the activity's own teardown.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.MateSelectionLayout;

/**
 * 找对象选项界面
 * 
 */
public class MateSelectionActivity extends FrameActivity {
	private MateSelectionLayout mateSelectionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content area is emptied first, so the layout added below is not stacked on top of
		// views the frame already put there.
		layoutContent.removeAllViews();
		mateSelectionLayout = new MateSelectionLayout(this);
		mateSelectionLayout.initTopView(topView);
		layoutContent.addView(mateSelectionLayout);
	}

	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy, so the layout is torn down while the activity is still
		// alive.
		mateSelectionLayout.onDestroy();
		super.onDestroy();
	}
}
