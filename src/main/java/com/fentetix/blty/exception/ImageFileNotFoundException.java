/*
 * Checked exception carrying only a message, for an image file that is not there.
 */
package com.fentetix.blty.exception;

/**
 * 图片文件不存在
 */
public class ImageFileNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageFileNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
