/*
 * Lazily created single instance that posts the user's current position to the server's location
 * endpoint. It uses the base class's shared post helper and returns that helper's result.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**<p>Title:LocationManager</p>
 * <p> Description:位置相关 </p>
 */
public class LocationManager extends BaseManager {

	private static LocationManager locationManager = null;

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		// Created on the first call and reused afterwards.
		if (locationManager == null) {
			locationManager = new LocationManager();
		}
		return locationManager;
	}

	/**
	 * 上传当前位置
	 */
	public TaskResult<Void> uploadLocation(String userId, double longitude, double latitude) {
		String url = "lbs/add-location-info.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		// Coordinates are sent as Java's decimal text of the doubles, so 116.4 gives "116.4".
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		return commonPostRequest(url, params);
	}
}
