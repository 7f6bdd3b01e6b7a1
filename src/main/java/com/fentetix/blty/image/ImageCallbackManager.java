/*
 * Groups the callbacks waiting on one image URL so a single fetch can serve them all.
 * putImageLoadedCallback registers a callback and tells the caller whether it opened that URL's
 * wait list; callback gives the bitmap to every waiting callback and drops the list.
 */
package com.fentetix.blty.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片加载回调管理器
 */
public class ImageCallbackManager {

	private ConcurrentHashMap<String, ArrayList<ImageLoadedCallback>> callbackMap = null;

	public ImageCallbackManager() {
		callbackMap = new ConcurrentHashMap<String, ArrayList<ImageLoadedCallback>>();
	}

	/**
	 * <p>
	 * 根据url，遍历该url在callbackMap里的回调并执行，执行完毕之后清除该url下的callback和key值
	 * </p>
	 */
	public void callback(String url, Bitmap bm) {
		ArrayList<ImageLoadedCallback> lists;
		// The list is taken out under the lock, so later registrations start a fresh list whose
		// first registrant fetches again; the callbacks run outside the lock.
		synchronized (this) {
			lists = callbackMap.remove(url);
		}
		if (lists != null && !lists.isEmpty()) {
			for (ImageLoadedCallback callback : lists) {
				if (callback != null) {
					callback.refreshView(url, bm);
				}
			}
			lists.clear();
		}
	}

	/**
	 * <p>
	 * 存入回调
	 * </p>
	 * 
	 * @return true则第一次加载该url 否则不是第一次加载该url
	 */
	public synchronized boolean putImageLoadedCallback(String url, ImageLoadedCallback imageLoadedCallback) {
		boolean isFisrt = false;
		// True only when the URL had no pending list; a callback already listed (by equals) is not
		// added twice.
		if (!callbackMap.containsKey(url)) {
			callbackMap.put(url, new ArrayList<ImageLoadedCallback>());
			isFisrt = true;
		}
		if (!callbackMap.get(url).contains(imageLoadedCallback)) {
			callbackMap.get(url).add(imageLoadedCallback);
		}
		return isFisrt;
	}

}
