package com.fentetix.blty.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fentetix.blty.R;
import com.fentetix.blty.activityframe.FrameActivity;

/**
 * 
 * 关于我们
 *
 */
public class AboutActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topView.initBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topView.unVisibleRightButton();
		topView.initTextInView("关于我们");
		LayoutInflater.from(this).inflate(R.layout.about, layoutContent);
	}
}
