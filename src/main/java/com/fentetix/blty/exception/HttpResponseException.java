/*
 * Checked exception for a server response that cannot be used, built with or without an underlying
 * cause.
 */
package com.fentetix.blty.exception;

/**
 * HTTP响应异常
 */
public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpResponseException(String detailMessage) {
		super(detailMessage);
	}

	public HttpResponseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
