/*
 * Encodes a Bitmap as PNG bytes, optionally recycling it afterwards.
 */
package com.fentetix.blty.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片数据转换
 */
public class Util {

	/**
	 * Bitmap转为PNG字节数组
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect for it.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has read the pixels, so bmp must not be used after this
			// when needRecycle is true.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
