/*
 * Stand-in for the WeChat open SDK (WeChat is a host program that can't be had here): the shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;

	public String title;

	public String description;

	public byte[] thumbData;
}
