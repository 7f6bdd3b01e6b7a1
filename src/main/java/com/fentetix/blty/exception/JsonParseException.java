/*
 * Checked exception carrying a message about JSON data that could not be parsed.
 */
package com.fentetix.blty.exception;

/**
 * JSON数据解析异常
 */
public class JsonParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonParseException(String detailMessage) {
		super(detailMessage);
	}
}
