/*
 * Static helpers for starting activities, with or without finishing the caller, and for asking the
 * camera or a gallery picker for an image. They also turn a returned Uri into a file path. The
 * camera and picker methods only start the request. The answer comes back to the caller's
 * onActivityResult under the given request code, where getIntentDataFilePath can resolve the
 * picked image.
 */
package com.fentetix.blty.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 活动跳转、拍照与选图
 */
public class ActivityIntentTools {

	/**
	 * 跳转到另一个活动并结束当前活动
	 */
	public static void gotoActivity(Context context, Class<?> cls) {
		gotoActivityNotFinish(context, cls);
		// Only an Activity can be finished; other contexts just start the target.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 跳转到另一个活动,当前活动保留
	 */
	public static void gotoActivityNotFinish(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 拍照,照片存为SD卡根目录下的tempName.png
	 * 
	 * @param isAvatar 1: 作为头像
	 */
	public static void imageCapture(Activity activity, int requestCode, String tempName, int isAvatar) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the picture to this file: tempName "avatar" gives avatar.png in the
		// external storage root, and the caller reads it from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName + ".png")));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选取图片
	 * 
	 * @param isAvatar 1: 作为头像
	 */
	public static void imageChoose(Activity activity, String title, int requestCode, int isAvatar) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The chooser lets the user pick which app supplies the image.
		activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * 取Uri对应的文件路径,无法取得时为null
	 */
	public static String getIntentDataFilePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other Uris are asked for the media DATA column, for example a content Uri returned by a
		// gallery.
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor means the resolver could not answer the query.
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the cursor is closed in the finally either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
