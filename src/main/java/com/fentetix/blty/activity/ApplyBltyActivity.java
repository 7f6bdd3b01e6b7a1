package com.fentetix.blty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layout.ApplyBltyLayout;
import com.fentetix.blty.tools.ActivityIntentTools;

import java.io.File;

/**
 * 
 * 百里挑一报名活动
 *
 */
public class ApplyBltyActivity extends FrameActivity {

	private ApplyBltyLayout applyBltyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyBltyLayout = new ApplyBltyLayout(this);
		applyBltyLayout.initTopView(topView);
		// initLayout binds the views, restores a returned bundle and loads the current head photo.
		applyBltyLayout.initLayout();
		layoutContent.addView(applyBltyLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ApplyBltyLayout.IMAGECHOOSEKEY != requestCode && ApplyBltyLayout.IMAGECAPTUREKEY != requestCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			if (ApplyBltyLayout.IMAGECHOOSEKEY == requestCode) {
				uri = data.getData();
			} else {
				// The camera wrote the photo to the file that imageCapture was given.
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ApplyBltyLayout.TEMPORARYIMAGE + ".png"));
			}
			String filePath = ActivityIntentTools.getIntentDataFilePath(this, uri);
			if (filePath != null) {
				// A newly picked photo is the one to send.
				applyBltyLayout.filePath = filePath;
				applyBltyLayout.userAvatar = new File(filePath);
				BaseApplication.bltyHeadFile = applyBltyLayout.userAvatar;
				ApplyBltyLayout.HEAD_UPLOAD = false;
				new SimpleImageLoader(this).showLocalImage(applyBltyLayout.imgAvatar, filePath, 3, false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		applyBltyLayout.onDestroy();
		super.onDestroy();
	}
}
