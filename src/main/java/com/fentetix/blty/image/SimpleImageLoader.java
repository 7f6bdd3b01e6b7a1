/*
 * Shows images on views through a LazyImageLoader. Most methods ask the loader for a URL and pass
 * a callback whose refreshView puts the bitmap on the target view. showImage and
 * showBackgroundDrawable set an image or a background and then notify an optional listener.
 * showListImage finds its target in a list by tag, and showLocalImage takes a file path and sets
 * the result at once.
 */
package com.fentetix.blty.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 界面上显示网络与本地图片:缓存中有则立即显示,否则异步下载后显示
 */
public class SimpleImageLoader {

	private Activity activity;

	private LazyImageLoader lazyImageLoader;

	public SimpleImageLoader(Activity activity) {
		this.activity = activity;
		this.lazyImageLoader = new LazyImageLoader();
	}

	public void showImage(ImageView imageView, String url, int dmType) {
		showImage(imageView, url, dmType, false, null);
	}

	public void showImage(ImageView imageView, String url, int dmType, boolean isRound) {
		showImage(imageView, url, dmType, isRound, null);
	}

	public void showImage(final ImageView imageView, String url, int dmType, boolean isRound, ImageOnLoadListener imageOnLoadListener) {
		lazyImageLoader.get(url, dmType, isRound, new ImageLoadedCallback(imageOnLoadListener) {
			@Override
			public void refreshView(String url, Bitmap bm) {
				// The bitmap is skipped when it is null or when the activity is finishing, so a
				// late result does not touch a closing screen. The listener is notified either
				// way.
				if (bm != null && !activity.isFinishing()) {
					imageView.setImageBitmap(bm);
				}
				if (imageOnLoadListener != null) {
					imageOnLoadListener.onLoaded();
				}
			}
		});
	}

	public void showBackgroundDrawable(final View view, String url, int dmType, boolean isRound, ImageOnLoadListener imageOnLoadListener) {
		lazyImageLoader.get(url, dmType, isRound, new ImageLoadedCallback(imageOnLoadListener) {
			@Override
			public void refreshView(String url, Bitmap bm) {
				// Same rule as showImage: no background on a null bitmap or a finishing activity,
				// but the listener still runs.
				if (bm != null && !activity.isFinishing()) {
					view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bm));
				}
				if (imageOnLoadListener != null) {
					imageOnLoadListener.onLoaded();
				}
			}
		});
	}

	/**
	 * 列表中的图片:返回缓存中的图片(没有时为null),下载完成后显示在列表中tag为url的ImageView上
	 */
	public Bitmap showListImage(final ListView listView, String url, int dmType, boolean isRound) {
		return lazyImageLoader.get(url, dmType, isRound, new ImageLoadedCallback() {
			@Override
			public void refreshView(String url, Bitmap bm) {
				// List rows are reused, so the view is looked up by its url tag when the callback
				// runs. If no row carries that tag any longer, or the view is not an ImageView,
				// nothing is set.
				View view = listView.findViewWithTag(url);
				if (bm != null && view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bm);
				}
			}
		});
	}

	public void showLocalImage(ImageView imageView, String filePath, int dmType, boolean isRound) {
		// A null result leaves whatever the view already shows.
		Bitmap bm = lazyImageLoader.getLocal(filePath, dmType, isRound);
		if (bm != null) {
			imageView.setImageBitmap(bm);
		}
	}
}
