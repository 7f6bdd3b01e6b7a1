/*
 * Stand-in for the WeChat open SDK (WeChat is a host program that can't be had here): the share request the app builds.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {

		public String transaction;

		public WXMediaMessage message;
	}
}
