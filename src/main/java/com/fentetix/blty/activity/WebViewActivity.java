/*
 * Web page screen that reads the page address from the mailURL extra into a public field. It then
 * hosts a WebViewLayout and destroys it together with the activity.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.WebViewLayout;

/**
 * 
 * 浏览网页页面
 *  
 */
public class WebViewActivity extends FrameActivity {
	
	private WebViewLayout webViewLayout;
	
	public String mailURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an extras bundle on the starting intent.
		mailURL = getIntent().getExtras().getString("mailURL");
		webViewLayout = new WebViewLayout(this);
		webViewLayout.initTopView(topView);
		layoutContent.addView(webViewLayout);
	}

	@Override
	protected void onDestroy() {
		webViewLayout.onDestroy();
		super.onDestroy();
	}
	
}
