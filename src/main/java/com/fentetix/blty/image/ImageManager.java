/*
 * Serves bitmaps from three levels: a soft-reference memory cache keyed by URL, size code and
 * rounding; a JPEG file per URL in the device's image cache directory; and the network.
 * getFromFile and download both end in putInCache, which resizes for the size code and evicts the
 * oldest entry when the cache is full, so callers get the cached form. Evicted and cleared bitmaps
 * are recycled, so a bitmap from here must not be drawn after it leaves the cache. A second
 * soft-reference map caches bitmaps by resource id.
 */
package com.fentetix.blty.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.Configuration;
import com.fentetix.blty.exception.HttpRequestException;
import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.exception.IllegalUrlException;
import com.fentetix.blty.exception.ImageDownloadException;
import com.fentetix.blty.exception.ImageFileNotFoundException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.exception.SDCardNotFoundException;
import com.fentetix.blty.http.Response;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StreamTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 图片管理类
 */
public class ImageManager {

	/**图片缓存映射*/
	private LinkedHashMap<String, SoftReference<Bitmap>> imageCache = null;
	/**本地图片缓存映射*/
	private HashMap<Integer, SoftReference<Bitmap>> localImageCache = null;
	
	public ImageManager() {
		imageCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
		localImageCache = new HashMap<Integer, SoftReference<Bitmap>>();
	}

	/**
	 * <p>
	 * 判断是否有缓存
	 * </p>
	 */
	public boolean isImageExistInCache(String url, int dmType, boolean isRound) {
		// Only checks for the key; the soft reference may already be cleared, so getFromCache can
		// still return null.
		return imageCache.containsKey(buildImageCacheKey(url, dmType, isRound));
	}

	/**
	 * <p>
	 * 获取本地图片资源
	 * </p>
	 * 
	 * @return Bitmap
	 */
	public Bitmap getLocalImageResource(int resId) {
		Bitmap bitmap = null;
		// A cleared or recycled entry is reloaded, which replaces it in the map.
		SoftReference<Bitmap> ref = localImageCache.get(resId);
		if (ref != null) {
			bitmap = ref.get();
			if (bitmap == null || bitmap.isRecycled())
				bitmap = initLocalImageResource(resId);
		} else {
			bitmap = initLocalImageResource(resId);
		}
		return bitmap;
	}

	/**
	 * <p>
	 * 清理一部分缓存
	 * </p>
	 */
	public void clearOnLowMemory() {
		int removeCount = 0;
		// Above 10 entries half are removed (20 → 10); from 6 to 10 all but 5 are removed (8 → 3);
		// at 5 or fewer none are. Removal starts with the earliest insertions.
		if (imageCache.size() > 10) {
			removeCount = imageCache.size() / 2;
		} else if (imageCache.size() > 5) {
			removeCount = imageCache.size() - 5;
		}
		removeFrontItemFromImageCache(removeCount);
	}

	/**
	 * <p>
	 * 清除所有图片缓存
	 * </p>
	 */
	public synchronized void clearAll() {
		// Every bitmap in both maps is recycled before the maps are emptied, so views still
		// showing them must drop them first.
		if (imageCache != null && !imageCache.isEmpty()) {
			clearImageCollection(imageCache.values());
		}
		imageCache.clear();
		if (localImageCache != null && !localImageCache.isEmpty()) {
			clearImageCollection(localImageCache.values());
		}
		localImageCache.clear();
	}

	/**
	 * <p>
	 * 从内存缓存中获取图片
	 * </p>
	 * 
	 * @return Bitmap
	 */
	public synchronized Bitmap getFromCache(String url, int dmType, boolean isRound) {
		String key = buildImageCacheKey(url, dmType, isRound);
		SoftReference<Bitmap> ref = imageCache.get(key);
		Bitmap bMap = null;
		if (ref != null) {
			bMap = ref.get();
			// An entry whose bitmap was collected or recycled is dropped here, so the caller falls
			// back to file or network.
			if (bMap == null || bMap.isRecycled()) {
				imageCache.remove(key);
				return null;
			}
			return bMap;
		} else {
			return null;
		}
	}

	/**
	 * <p>
	 * 写入内存缓存
	 * </p>
	 * 
	 * @return Bitmap
	 */
	public synchronized Bitmap putInCache(String url, int dmType, boolean isRound, Bitmap bitmap) {
		Bitmap cachedBitmap = null;
		if (bitmap != null && !bitmap.isRecycled()) {

			// When the cache is full, the single oldest entry is removed and its bitmap recycled
			// before the new one goes in.
			if (imageCache.size() >= Configuration.MAX_CACHE_SIZE) {
				removeFrontItemFromImageCache(1);
			}
			// A size code takes its pixel row from ImageDimension.PIXEL, while NORMAL stores the
			// bitmap as given; the key holds size and rounding, so each combination for one URL is
			// cached separately.
			if (dmType != ImageDimension.NORMAL) {
				cachedBitmap = ImageUtils.resizeBitmap(bitmap, dmType, ImageDimension.PIXEL[dmType][0], ImageDimension.PIXEL[dmType][1], isRound);
			} else {
				cachedBitmap = bitmap;
			}
			String key = buildImageCacheKey(url, dmType, isRound);
			imageCache.put(key, new SoftReference<Bitmap>(cachedBitmap));
		}
		// Null when the input bitmap was null or recycled, and nothing is cached then.
		return cachedBitmap;
	}

	/**
	 * <p>
	 * 从文件获取图片数据,文件名取自URL的最后一段
	 * 
	 * @return Bitmap
	 */
	public Bitmap getFromFile(String url, int dmType, boolean isRound) throws SDCardNotFoundException, ImageFileNotFoundException {
		return getFromFile(url, dmType, isRound, false);
	}

	/**
	 * <p>
	 * 从文件获取图片数据,文件名取自URL的最后一段
	 * 
	 * @param url
	 * @param isLocal
	 *            boolean 是否为本地图片,若是则直接使用url作为文件路径
	 * @return Bitmap
	 * @throws SDCardNotFoundException
	 * @throws ImageFileNotFoundException
	 */
	public Bitmap getFromFile(String url, int dmType, boolean isRound, boolean isLocal) throws SDCardNotFoundException, ImageFileNotFoundException {
		File file = null;
		Bitmap retBitmap = null;
		InputStream fis = null;
		try {
			// Local paths are opened as given; remote URLs map to the name from buildImageName
			// inside the cache directory.
			if (isLocal) {
				file = new File(url);
			} else {
				String imgName = buildImageName(url);
				file = getSaveImageFile(imgName);
			}
			// A missing file or cache directory returns null with no exception, which
			// LazyImageLoader takes to mean a download is needed.
			if (file != null && file.exists()) {
				fis = new FileInputStream(file);
				// The decoded bitmap is cached under the url passed in, so a later getFromCache
				// with the same arguments finds it.
				retBitmap = putInCache(url, dmType, isRound, BitmapFactory.decodeStream(fis));
			}
		} catch (NullPointerException e) {
			// Any NullPointerException raised while locating or reading the file ends here and is
			// rethrown as SDCardNotFoundException.
			DebugTool.error("ImageManager.getFromFile(): SDCard不可用", e);
			throw new SDCardNotFoundException("SDCard不可用");
		} catch (FileNotFoundException e) {
			DebugTool.error("ImageManager.getFromFile(): 图片文件[" + url + "]不存在", e);
			throw new ImageFileNotFoundException("图片文件不存在");
		} finally {
			StreamTool.closeInputStream(fis);
		}
		return retBitmap;
	}

	/**
	 * <p>
	 * 从Web下载图片,并写入文件
	 * </p>
	 * 
	 * @return Bitmap
	 * @throws ImageDownloadException
	 * @throws IllegalUrlException
	 * @throws HttpResponseException
	 * @throws HttpRequestException
	 * @throws NetworkNotFoundException
	 */
	public Bitmap download(String url, int dmType, boolean isRound) throws IllegalUrlException, ImageDownloadException, HttpRequestException,
			NetworkNotFoundException, HttpResponseException {
		Bitmap bmp = null;
		Response resp = BaseApplication.getHttpClient().loadImage(url);
		InputStream is = resp.asStream();
		// A null stream skips decoding, and null is returned.
		if (is != null) {
			try {
				bmp = BitmapFactory.decodeStream(is);
				if (bmp != null && !bmp.isRecycled()) {
					String imgName = buildImageName(url);
					// The full decoded image is written to file before putInCache may resize it,
					// so the file keeps the downloaded size at JPEG quality 70 while memory holds
					// the requested size.
					writeImageToFile(bmp, getSaveImageFile(imgName));
					bmp = putInCache(url, dmType, isRound, bmp);
				}
			} finally {
				StreamTool.closeInputStream(is);
			}
		}
		return bmp;
	}

	private void writeImageToFile(Bitmap bitmap, File saveFile) {
		if (bitmap != null && saveFile != null) {
			BufferedOutputStream bufOutput = null;
			try {
				// A file that cannot be opened is logged and skipped, and download still caches
				// the bitmap.
				bufOutput = new BufferedOutputStream(new FileOutputStream(saveFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bufOutput);
			} catch (FileNotFoundException e) {
				DebugTool.error("文件[" + saveFile.getAbsolutePath() + "]不存在...", e);
			} finally {
				StreamTool.closeOutputStream(bufOutput);
			}
		}
	}

	private String buildImageName(String url) {
		String imgName = "";
		try {
			// Only the last path segment is kept; any exception, such as a null url, leaves the
			// name empty.
			imgName = url.substring(url.lastIndexOf("/") + 1);
			// A dot after the prefixed one marks an extension, which is stripped; a name
			// without one is kept whole. Example: "a/b.png" gives ".b.jpg".
			imgName = "." + imgName;
			if (imgName.lastIndexOf(".") > 0) {
				imgName = imgName.substring(0, imgName.lastIndexOf("."));
			}
			imgName += ".jpg";
		} catch (Exception e) {

		}
		return imgName;
	}

	private File getSaveImageFile(String imgName) {
		// Null when DeviceTool gives no image cache directory; both callers treat that as no file.
		File imgCacheDir = DeviceTool.getImageCacheDir();
		if (imgCacheDir != null)
			return new File(imgCacheDir, imgName);
		return null;
	}

	private void releaseRefBitmap(SoftReference<Bitmap> ref) {
		// Recycles the referent if the soft reference still holds one; cleared references are
		// skipped.
		if (ref != null && ref.get() != null) {
			ref.get().recycle();
		}
	}

	private Bitmap initLocalImageResource(int resId) {
		Bitmap bitmap = null;
		// Loads R.drawable.default_avatar through the application context and stores it under the
		// given resId.
		BitmapDrawable drawable = (BitmapDrawable) BaseApplication.appContext.getResources().getDrawable(R.drawable.default_avatar);
		if (drawable != null) {
			bitmap = drawable.getBitmap();
			localImageCache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	private void clearImageCollection(Collection<SoftReference<Bitmap>> images) {
		for (SoftReference<Bitmap> sr : images) {
			releaseRefBitmap(sr);
		}
	}

	private void removeFrontItemFromImageCache(int removeCount) {
		int i = 1;
		ArrayList<String> keys = new ArrayList<String>();
		// Keys are copied first so entries can be removed while looping. LinkedHashMap keeps
		// insertion order, so the earliest-added keys go first, and a removeCount of 0 removes
		// nothing.
		keys.addAll(imageCache.keySet());
		for (String key : keys) {
			if (i > removeCount) {
				break;
			}
			SoftReference<Bitmap> ref = imageCache.remove(key);
			releaseRefBitmap(ref);
			i++;
		}
	}

	private String buildImageCacheKey(String url, int type, boolean isRound) {
		// For example, url "a.png", NORMAL, not round gives "a.png&dimension=-1&fillet=false".
		return url + "&dimension=" + type + "&fillet=" + isRound;
	}

}
