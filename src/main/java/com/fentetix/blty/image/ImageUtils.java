/*
 * Scales a bitmap to an exact width and height and can round its corners with an 8-pixel radius.
 * Rounding works by masking the scaled image through an anti-aliased rounded rectangle.
 */
package com.fentetix.blty.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理工具
 */
public class ImageUtils {

	private static final float ROUND_PX = 8f; // 圆角半径

	/**
	 * 按尺寸类型缩放图片,isRound时处理为圆角
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int dmType, int width, int height, boolean isRound) {
		// Filtering is on for a smoother result. The aspect ratio is not kept, so a 200x100 image
		// asked for 100x100 is squeezed horizontally.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (!isRound) {
			return scaled;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the scaled bitmap only
		// where the mask has pixels, leaving the corners outside the arcs transparent.
		canvas.drawRoundRect(new RectF(rect), ROUND_PX, ROUND_PX, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}
}
