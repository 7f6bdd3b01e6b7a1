/*
 * Compile-time constants for debug logging, image caching, thread pool size and default image
 * storage naming.
 */
package com.fentetix.blty.app;

public class Configuration {
	
	public static final boolean IS_DEBUG_ENABLE = false; // 调试状况，logcat输出开关
	
	public static final String DEBUG_TAG = "fentetix_tag"; // 调试日志标签

	public static final int MAX_CACHE_SIZE = 128; // 内存栈上保存多少个图片数据

	public static final int MAX_THREAD_POOL_SIZE = 15; // 同时并发线程数量

	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes; BaseApplication clears the image cache folder at
	 * startup once it is larger than this.
	 */
	public static final int MAX_IMAGE_CACHE_SIZE = 100 * 1024 * 1024; // 限制cache内图片数据为100M

	public static final String DATA_DICTIONARY_FILE = "data_dictionary.json"; // 数据字典文件名
	
	public static final int EXCHANGE = 2; // 交换数量
	
	public static final String DEFAULT_IMG_EXTENSION = ".jpg"; // 图片默认扩展名
	
	public static final String DEFAULT_IMG_FOLDER_NAME = ".FenteTix"; // 图片默认目录
	
}
