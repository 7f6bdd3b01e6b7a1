/*
 * Stand-in for the WeChat open SDK (WeChat is a host program that can't be had here): only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
