/*
 * Base for the server-call managers: it captures the application context once and gives subclasses
 * the HTTP client from BaseApplication plus a common request wrapper. commonGetRequest and
 * commonPostRequest both go through commonVoidRequest, which maps the JSON status to TaskResult
 * codes.
 */
package com.fentetix.blty.manager;

import android.content.Context;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.http.HttpClient;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * manager基类
 */
public abstract class BaseManager {

	protected Context context = null;

	protected BaseManager() {
		// Read once at construction; if the application context is not set yet, this field stays
		// null for that manager.
		context = BaseApplication.appContext;
	}
	
	protected HttpClient getHttpClient() {
		return BaseApplication.getHttpClient();
	}
	
	/**
	 * 通用的get包装请求处理
	 * @param url
	 * @param params
	 * @return
	 */
	protected TaskResult<Void> commonGetRequest(String url, ArrayList<BasicNameValuePair> params) {
		return commonVoidRequest(url, params, true);
	}
	
	/**
	 * 通用的post包装请求处理
	 * @param url
	 * @param params
	 * @return
	 */
	protected TaskResult<Void> commonPostRequest(String url, ArrayList<BasicNameValuePair> params) {
		return commonVoidRequest(url, params, false);
	}

	/**
	 * 通用的无返回信息包装处理请求处理
	 * @param url
	 * @param params
	 * @param isGet
	 * @return
	 */
	private TaskResult<Void> commonVoidRequest(String url, ArrayList<BasicNameValuePair> params, boolean isGet) {
		TaskResult<Void> result = new TaskResult<Void>();
		try {
			JSONObject json;
			if (isGet) {
				json = getHttpClient().get(url, params).asJSONObject();
			}else {
				json = getHttpClient().post(url, params).asJSONObject();
			}
			// Status 1 gives code 1; any other or missing status gives -1, both with the server
			// msg; any exception, including an unreadable reply, gives -3 with the exception.
			if (json.optInt("status") == 1) {
				result.setCode(1);
				result.setMsg(json.optString("msg"));
			}else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}
	
}
