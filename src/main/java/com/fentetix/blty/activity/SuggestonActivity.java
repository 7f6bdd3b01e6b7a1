/*
 * Suggestion screen that creates a SuggestionLayout, lets it set up the top bar, and adds it to
 * the content area. The layout's onDestroy runs before the activity's own.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.SuggestionLayout;

/**
 * 
 * 我要建议 
 *
 */
public class SuggestonActivity extends FrameActivity {

	private SuggestionLayout suggestionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		suggestionLayout = new SuggestionLayout(this);
		suggestionLayout.initTopView(topView);
		layoutContent.addView(suggestionLayout);
	}

	@Override
	protected void onDestroy() {
		suggestionLayout.onDestroy();
		super.onDestroy();
	}	
	
}
