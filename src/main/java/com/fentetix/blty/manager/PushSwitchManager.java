/*
 * Reads and updates the user's push-notification setting on the server and returns the reply
 * parsed into a PushSwitch; status 1 maps to code 1, any other status to -1, and any exception to
 * -3.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.data.PushSwitch;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**<p>Title:PushSwitchManager</p>
 * <p> Description:推送开关相关 </p>
 */
public class PushSwitchManager extends BaseManager {
	private static PushSwitchManager pushSwitchManager = null;

	private PushSwitchManager() {
	}

	public static PushSwitchManager getInstance() {
		if (pushSwitchManager == null) {
			pushSwitchManager = new PushSwitchManager();
		}
		return pushSwitchManager;
	}

	public TaskResult<PushSwitch> getPushSwitch() {
		TaskResult<PushSwitch> result = new TaskResult<PushSwitch>();

		try {
			String url = "pushmessage/pushmessage-switch-get.do";

			JSONObject json = getHttpClient().get(url).asJSONObject();
			if (json.optInt("status") == 1) {
				// "data" reaches the PushSwitch constructor without a null check here, and any
				// exception it throws becomes code -3.
				PushSwitch pushSwitch = new PushSwitch(json.optJSONObject("data"));
				result.setCode(1);
				result.setData(pushSwitch);
				result.setMsg(json.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * The new setting is sent as a decimal string and the reply's "data" is parsed back, so
	 * callers get the state the server stored rather than the value they passed.
	 */
	public TaskResult<PushSwitch> setPushSwitch(int pushSwitch) {
		TaskResult<PushSwitch> result = new TaskResult<PushSwitch>();

		try {
			String url = "pushmessage/pushmessage-switch-update.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pushSwitch", new StringBuilder(String.valueOf(pushSwitch)).toString()));

			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				PushSwitch ps = new PushSwitch(json.optJSONObject("data"));
				result.setCode(1);
				result.setData(ps);
				result.setMsg(json.optString("msg"));
			} else {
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
