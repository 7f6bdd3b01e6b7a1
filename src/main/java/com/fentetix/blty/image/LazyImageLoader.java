/*
 * Delivers a bitmap for a URL to an ImageLoadedCallback. A cache hit is answered at once on the
 * calling thread. A miss goes to a worker on the application's executor, which reads the cached
 * file or downloads it, then posts the result to a Handler on the constructing thread; that
 * Handler passes it to every callback waiting on the URL. ImageCallbackManager lets only the first
 * request for a URL download, and getLocal reads device files synchronously.
 */
package com.fentetix.blty.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.StringTool;

/**
 * 图片延迟加载管理类, 负责下载图片并将图片的异步加载回调
 */
public class LazyImageLoader {

	private static final String EXTRA_IMAGE_URL_KEY = "urlKey";
	private static final String EXTRA_IMAGE_BM_KEY = "bitmapKey";
	private static final int IMAGE_LOADED_MSG = 1;

	private ImageManager imageManager = null;
	private ImageCallbackManager callbackManager = null;

	/**
	 * The handler field is built with this object, so it must be constructed on a thread with a
	 * Looper, and every asynchronous callback runs on that thread.
	 */
	public LazyImageLoader() {
		imageManager = BaseApplication.imageManager;
		callbackManager = new ImageCallbackManager();
	}

	/**
	 * <p>
	 * 获取图片（下载图片）
	 * </p>
	 * 
	 * @param url
	 * @param dmType
	 * @param isRound
	 * @param imageLoadedCallback
	 * @return Bitmap
	 */
	public Bitmap get(String url, int dmType, boolean isRound, ImageLoadedCallback imageLoadedCallback) {
		Bitmap bm = null;
		// An empty url is answered at once with a null bitmap.
		if (StringTool.isEmpty(url)) {
			imageLoadedCallback.refreshView(url, bm);
		} else {
			bm = imageManager.getFromCache(url, dmType, isRound);
			if (bm != null && !bm.isRecycled()) { // 如果有缓存则直接回调
				imageLoadedCallback.refreshView(url, bm);
			} else {
				// 新建线程加载图片
				BaseApplication.getExecutorService().execute(new ImageFetchThread(url, dmType, isRound, imageLoadedCallback));
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * <p>
	 * 获取本地图片
	 * </p>
	 * 
	 * @param filePath
	 * @param dmType
	 * @param isRound
	 * @return Bitmap
	 */
	public Bitmap getLocal(String filePath, int dmType, boolean isRound) {
		Bitmap bitmap = null;
		if (StringTool.isEmpty(filePath)) {
			bitmap = null;
		} else {
			Bitmap bm = null;
			try {
				// Errors are ignored; a successful read also fills the memory cache under
				// filePath.
				bm = imageManager.getFromFile(filePath, dmType, isRound, true);
			} catch (Exception e) {
			}
			// The cached copy is preferred, and the bitmap read above is the fallback.
			bitmap = imageManager.getFromCache(filePath, dmType, isRound);
			if (bitmap == null || bitmap.isRecycled())
				bitmap = bm;
		}
		return bitmap;
	}

	private class ImageFetchThread extends Thread {

		private String url = null;
		private int dimension = 0;
		private boolean isRound = false;
		private ImageLoadedCallback imageLoadedCallback = null;

		public ImageFetchThread(String url, int dimension, boolean isRound, ImageLoadedCallback imageLoadedCallback) {
			this.url = url;
			this.dimension = dimension;
			this.isRound = isRound;
			this.imageLoadedCallback = imageLoadedCallback;
		}

		@Override
		public void run() {
			Bitmap bm = null;
			boolean isFirst = false;
			try {
				// The callback is registered before any result is posted. Later requests for the
				// URL only check the file; if it is missing they post nothing and wait for the
				// first request's message.
				isFirst = callbackManager.putImageLoadedCallback(url, imageLoadedCallback);
				bm = imageManager.getFromFile(url, dimension, isRound);
				if ((bm == null || bm.isRecycled()) && isFirst) {
					DebugTool.info("loading image [" + url + "]...");
					bm = imageManager.download(url, dimension, isRound);
				}
			} catch (Exception e) {
				DebugTool.error("execute ImageFetchThread.run() error...", e);
			} finally {
				// On failure the first fetch posts a null bitmap, so registered callbacks are
				// released and a later request of the URL can download it again.
				if ((bm != null && !bm.isRecycled()) || isFirst) {
					Message msg = handler.obtainMessage(IMAGE_LOADED_MSG);
					Bundle data = msg.getData();
					data.putString(EXTRA_IMAGE_URL_KEY, url);
					// The bitmap travels in the message Bundle as a Parcelable, and a missing or
					// recycled one is sent as null.
					data.putParcelable(EXTRA_IMAGE_BM_KEY, (bm != null && !bm.isRecycled()) ? bm : null);
					handler.sendMessage(msg);
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_LOADED_MSG:
				Bundle data = msg.getData();
				String url = data.getString(EXTRA_IMAGE_URL_KEY);
				Bitmap bitmap = data.getParcelable(EXTRA_IMAGE_BM_KEY);
				// Runs on the handler's thread and calls and removes all callbacks listed for the
				// URL; if an earlier message already did so, this does nothing.
				callbackManager.callback(url, bitmap);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
