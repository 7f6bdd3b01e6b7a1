/*
 * Guest search screen that creates a SearchGuestsLayout after FrameActivity has inflated its
 * frame, gives it the top bar to set up, and adds it to the content area.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.SearchGuestsLayout;

/**
 * 搜索宾客
 *
 */
public class SearchGuestsActivity extends FrameActivity {
	
	private SearchGuestsLayout searchGuestsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchGuestsLayout = new SearchGuestsLayout(this);
		searchGuestsLayout.initTopView(topView);
		layoutContent.addView(searchGuestsLayout);
	}
	
}
