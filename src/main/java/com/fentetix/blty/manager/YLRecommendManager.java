/*
 * Fetches paged lists of FlowVo records from the server for three queries: general
 * recommendations, recommendations near a coordinate, and more honor entries. Each public method
 * builds its query parameters and issues a GET through the inherited HTTP client. It then hands
 * the JSON to resolveDatas, which turns the server status into the result's code, message and data
 * list. Any exception along the way leaves code -3 on the result, with the exception attached.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YLRecommendManager extends BaseManager {
	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static YLRecommendManager manager = null;

	private YLRecommendManager() {
		super();
	}

	public static YLRecommendManager getInstance() {
		if (manager == null) {
			manager = new YLRecommendManager();
		}
		return manager;
	}

	/**
	 * 按页数来大致的推荐
	 * 
	 * @param pageIndex
	 *            页码
	 */
	public TaskResult<ArrayList<FlowVo>> getPopularUsers(int pageIndex) {
		TaskResult<ArrayList<FlowVo>> result = new TaskResult<ArrayList<FlowVo>>();

		try {
			String url = "blty/recommend.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			this.resolveDatas(result, json);
		} catch (Exception e) {
			// -3 marks a failure in the request or the JSON parse, apart from the -1 and -2 codes
			// that resolveDatas sets.
			result.setCode(-3);
			result.setException(e);
		}

		return result;
	}

	/**
	 * 按页码和经纬度周边的推荐
	 * 
	 * @param pageIndex
	 *            页码
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public TaskResult<ArrayList<FlowVo>> getNearbyUsers(int pageIndex,
			Double longitude, Double latitude) {
		TaskResult<ArrayList<FlowVo>> result = new TaskResult<ArrayList<FlowVo>>();

		try {
			String url = "blty/nearby_recommend.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
			// Built by string concatenation, so a null Double is sent as the text "null".
			params.add(new BasicNameValuePair("lat", "" + latitude));
			params.add(new BasicNameValuePair("lng", "" + longitude));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			this.resolveDatas(result, json);
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}

		return result;
	}

	/**
	 * 更多明星
	 */
	public TaskResult<ArrayList<FlowVo>> getMoreGuests(int pageIndex) {
		TaskResult<ArrayList<FlowVo>> result = new TaskResult<ArrayList<FlowVo>>();

		try {
			String url = "blty/get_more_honor.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			this.resolveDatas(result, json);
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}

		return result;
	}

	/**
	 * Status 1 gives code 1, and status 11 gives code 11 with a last-page message; for both, the
	 * data array is parsed. When items exist, the server's msg replaces that message. An empty or
	 * missing array gives code -2 "no data" under status 1, but keeps code 11 under status 11. Any
	 * other status gives code -1 with the server's msg.
	 */
	private void resolveDatas(TaskResult<ArrayList<FlowVo>> result,
			JSONObject json) {
		if (json.optInt("status") == 1 || json.optInt("status") == 11) {
			if (json.optInt("status") == 11) {
				result.setCode(11);
				result.setMsg("已经是最后一页了");
			} else {
				result.setCode(1);
			}

			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() != 0) {
				ArrayList<FlowVo> data = new ArrayList<FlowVo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if (item != null) {
						data.add(new FlowVo(item));
					}
				}

				result.setData(data);
				result.setMsg(json.optString("msg"));
			} else {
				if (json.optInt("status") == 11) {
					result.setMsg("已经是最后一页了");
				} else {
					result.setCode(-2);
					result.setMsg("没有数据");
				}
			}
		} else {
			result.setCode(-1);
			result.setMsg(json.optString("msg"));
		}
	}
}
