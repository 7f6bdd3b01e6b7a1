/*
 * Base for framed screens: onCreate inflates frame_activity and caches its TopView and content
 * LinearLayout. Subclasses may use these only after calling super.onCreate.
 */
package com.fentetix.blty.activityframe;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.BaseActivity;
import com.fentetix.blty.view.more.TopView;

/**
 * 
 * 活动框架类，顶部为TopView，内容添加到layoutContent中 
 *
 */
public class FrameActivity extends BaseActivity {
	
	protected TopView topView;
	
	protected LinearLayout layoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);
		topView = (TopView) findViewById(R.id.topview);
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
	}
	
	/**
	 * Gives code outside the subclasses access to the top bar.
	 */
	public TopView getTopView() {
		return topView;
	}
	
}
