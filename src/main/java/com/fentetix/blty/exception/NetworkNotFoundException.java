/*
 * Checked exception for having no connected network, as thrown by HttpClient.execute.
 */
package com.fentetix.blty.exception;

/**
 * 网络不可用
 */
public class NetworkNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
