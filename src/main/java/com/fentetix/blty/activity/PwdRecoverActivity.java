/*
 * Clears the frame's content area and puts in a PwdRecoverLayout wired to the frame's top bar.
 * onDestroy is forwarded to the layout before the activity's own teardown.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.PwdRecoverLayout;

public class PwdRecoverActivity extends FrameActivity {
	private PwdRecoverLayout pwdRecoverLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutContent.removeAllViews();
		pwdRecoverLayout = new PwdRecoverLayout(this);
		pwdRecoverLayout.initTopView(topView);
		layoutContent.addView(pwdRecoverLayout);
	}

	@Override
	protected void onDestroy() {
		pwdRecoverLayout.onDestroy();
		super.onDestroy();
	}
}
