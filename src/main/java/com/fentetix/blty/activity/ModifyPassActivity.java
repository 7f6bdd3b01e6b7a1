/*
 * Clears the frame's content area and puts in a ModifyPassLayout wired to the frame's top bar.
 * onDestroy is forwarded to the layout before the activity's own teardown.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.ModifyPassLayout;

/**
 * 修改密码界面Activity
 * 
 */
public class ModifyPassActivity extends FrameActivity {
	private ModifyPassLayout modifyPassLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content area is emptied first, so the password layout is not added after views the
		// frame already placed there.
		layoutContent.removeAllViews();
		modifyPassLayout = new ModifyPassLayout(this);
		modifyPassLayout.initTopView(topView);
		layoutContent.addView(modifyPassLayout);
	}

	@Override
	protected void onDestroy() {
		modifyPassLayout.onDestroy();
		super.onDestroy();
	}
}
