/*
 * Checked exception wrapping the failure that stopped an image download.
 */
package com.fentetix.blty.exception;

/**
 * 图片下载异常
 */
public class ImageDownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageDownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
