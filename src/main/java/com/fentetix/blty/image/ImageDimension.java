/*
 * Size codes that index PIXEL, whose rows give the two pixel sizes passed to
 * ImageUtils.resizeBitmap. EMAIL_CONTENT_HEAD and LIST_HEAD share row 1, and NORMAL (-1) has no
 * row and means the bitmap is not resized.
 */
package com.fentetix.blty.image;

/**
 * 图片尺寸信息类<br>
 * 描述图片在不同界面下的显示尺寸
 */
public class ImageDimension {
	
	public static final int USER_INFO_HEAD = 0;
	public static final int EMAIL_CONTENT_HEAD = 1;
	public static final int LIST_HEAD = 1;
	public static final int USER_PHOTO_LIST = 2;
	public static final int OTHER_PHOTO_BAR = 3;
	public static final int SQUARED_UP = 4;
	public static final int RECOMMEND = 5;
	public static final int FULL_SCREEN = 6;
	public static final int NORMAL = -1;
	
	/**各尺寸类型对应的像素尺寸，下标即尺寸类型*/
	public static final int[][] PIXEL = {{60, 70}, {70, 70}, {72, 90}, {100, 125}, {104, 130},{366, 460}, {480, 800}};
}
