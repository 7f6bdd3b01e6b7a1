/*
 * Wraps one HTTP response and gives its body either as a raw stream or parsed as a JSON object, in
 * both cases only after checking that the status is 200. Any other status discards the body and
 * raises HttpResponseException, as do read failures and bodies that are not valid JSON.
 */
package com.fentetix.blty.http;

import com.fentetix.blty.exception.HttpResponseException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应
 */
public class Response {

	private final HttpResponse response;

	public Response(HttpResponse response) {
		this.response = response;
	}

	public HttpEntity getEntity() {
		return response.getEntity();
	}

	/**
	 * 响应内容流(状态不是200时抛出HttpResponseException)
	 */
	public InputStream asStream() throws HttpResponseException {
		// The caller owns the returned stream and must close it so the pooled connection can be
		// released.
		checkStatus();
		try {
			return response.getEntity().getContent();
		} catch (IOException e) {
			throw new HttpResponseException("响应内容读取失败", e);
		}
	}

	/**
	 * 响应内容解析为JSON对象
	 */
	public JSONObject asJSONObject() throws HttpResponseException {
		checkStatus();
		try {
			// The whole body is read into a string; UTF-8 is used only when the response names no
			// charset.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (IOException e) {
			throw new HttpResponseException("响应内容读取失败", e);
		} catch (JSONException e) {
			throw new HttpResponseException("响应内容不是JSON", e);
		}
	}

	private void checkStatus() throws HttpResponseException {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			// Consuming the body before throwing lets the pooled connection be reused. Any status
			// other than 200, including 204 or a redirect, ends here.
			EntityUtils.consumeQuietly(response.getEntity());
			throw new HttpResponseException("服务器响应异常:" + statusCode);
		}
	}
}
