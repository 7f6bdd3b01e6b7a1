/*
 * Stand-in for the WeChat open SDK (WeChat is a host program that can't be had here): a shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
