/*
 * Checked exception for an empty or unparsable request address, described by its message.
 */
package com.fentetix.blty.exception;

/**
 * URL地址不合法
 */
public class IllegalUrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalUrlException(String detailMessage) {
		super(detailMessage);
	}
}
