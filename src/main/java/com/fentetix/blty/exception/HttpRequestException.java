/*
 * Checked exception raised when an HTTP request cannot be executed, keeping the underlying cause.
 */
package com.fentetix.blty.exception;

/**
 * HTTP请求异常
 */
public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpRequestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
