/*
 * Search-condition settings screen hosting a SearchSetLayout. It presets RESULT_OK as its result
 * and has public methods to change that result and hide the soft keyboard.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;
import android.view.View;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.SearchSetLayout;
import com.fentetix.blty.tools.DeviceTool;

/**
 * 搜索条件设置
 *  
 */
public class SearchSetActivity extends FrameActivity {

	private SearchSetLayout searchSetLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Overrides the RESULT_OK set in init; the last setResult before finishing is what the calling
	 * screen receives.
	 */
	public void setBaseSearchResult(int result) {
		setResult(result);
	}

	private void init() {
		setResult(RESULT_OK);
		searchSetLayout = new SearchSetLayout(this);
		searchSetLayout.initTopView(topView);
		layoutContent.addView(searchSetLayout);
	}

	@Override
	protected void onDestroy() {
		searchSetLayout.onDestroy();
		super.onDestroy();
	}
	
	public void hideSoftKeyboard(View view) {
		DeviceTool.hideSoftKeyboardFromView(SearchSetActivity.this, view);
	}
	
}
