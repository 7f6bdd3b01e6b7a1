/*
 * Measures and empties the image cache directory from DeviceTool by walking it recursively.
 * isCacheFolderLargeThan sums the sizes of every file in the tree; clearCacheFolder deletes every
 * file but leaves the directory tree in place.
 */
package com.fentetix.blty.task.sync;

import com.fentetix.blty.tools.DeviceTool;

import java.io.File;

/**
 *
 * @ClassName: ImageSyncTask
 * @Description: 图片缓存目录工具类
 */
public class ImageSyncTask {

	/**
	 * 非UIthread,避免阻塞UI
	 **/
	public static boolean isCacheFolderLargeThan(long cacheLimit) {

		long currentCache = 0;
		File root = DeviceTool.getImageCacheDir();
		if (root != null && root.isDirectory()) {
			currentCache += getTotalLength(root);
			// Strictly greater: a cache exactly at the limit returns false.
			if (currentCache > cacheLimit)
				return true;
		}
		return false;
	}

	public static void clearCacheFolder() {
		File root = DeviceTool.getImageCacheDir();
		if (root != null && root.isDirectory()) {
			deleteFiles(root);
		}
	}

	/**
	 * Adds file sizes depth-first; directory entries themselves add nothing.
	 */
	private static long getTotalLength(File root) {
		long rlt = 0;
		File files[] = root.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				rlt += getTotalLength(f);
			} else {
				rlt += f.length();
			}
		}
		return rlt;
	}

	private static void deleteFiles(File root) {
		File files[] = root.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f);

			} else {
				// Only plain files are deleted, so emptied subdirectories remain.
				f.delete();
			}
		}
	}

}
