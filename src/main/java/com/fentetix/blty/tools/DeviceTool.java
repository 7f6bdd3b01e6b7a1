/*
 * Device helpers that locate the image cache folder on external storage and hide the soft
 * keyboard.
 */
package com.fentetix.blty.tools;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentetix.blty.app.Configuration;

import java.io.File;

/**
 * 设备相关工具
 */
public class DeviceTool {

	/**
	 * 图片缓存目录(SD卡上),SD卡不可用时为null
	 */
	public static File getImageCacheDir() {
		// Any state other than MEDIA_MOUNTED, including read-only, gives null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), Configuration.DEFAULT_IMG_FOLDER_NAME);
		// Also null when the folder is absent and cannot be created; an existing folder is
		// returned as is.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboardFromView(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token picks the window whose keyboard is hidden, so the view must be
		// attached to that window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
