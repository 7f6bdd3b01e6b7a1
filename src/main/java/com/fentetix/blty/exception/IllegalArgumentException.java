/*
 * Checked exception that shares its simple name with the unchecked java.lang one.
 */
package com.fentetix.blty.exception;

/**
 * 参数不合法
 */
public class IllegalArgumentException extends Exception {

	private static final long serialVersionUID = 1L;
}
