/*
 * Base for the code run when an image load ends. refreshView gets the URL and a bitmap that may be
 * null, and subclasses may use the optional listener kept here.
 */
package com.fentetix.blty.image;

import android.graphics.Bitmap;

public abstract class ImageLoadedCallback {

	protected ImageOnLoadListener imageOnLoadListener;

	public ImageLoadedCallback(){}
	public ImageLoadedCallback(ImageOnLoadListener imageOnLoadListener){
		this.imageOnLoadListener = imageOnLoadListener;
	}
	
	/**
	 * <p>
	 * 加载完毕后刷新界面
	 * </p>
	 */
	public abstract void refreshView(String url, Bitmap bm);
}
