/*
 * Adds a MoreModelLayout, wired to the frame's top bar, to the content area, and calls the
 * layout's onDestroy before the activity's own teardown.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.MoreModelLayout;

/**
 * 更多
 */
public class MoreModelActivity extends FrameActivity {
	private MoreModelLayout moreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content area is not cleared here, so this layout is added after anything the frame
		// already put in it.
		moreLayout = new MoreModelLayout(this);
		moreLayout.initTopView(topView);
		layoutContent.addView(moreLayout);
	}

	@Override
	protected void onDestroy() {
		moreLayout.onDestroy();
		super.onDestroy();
	}
}
