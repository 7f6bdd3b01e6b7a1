/*
 * Converts a dip size to pixels using the screen density.
 */
package com.fentetix.blty.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

	/**
	 * dip转换为px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
