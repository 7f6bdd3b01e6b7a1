/*
 * Checked exception carrying a message about external storage being unavailable.
 */
package com.fentetix.blty.exception;

/**
 * SDCard不可用
 */
public class SDCardNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDCardNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
