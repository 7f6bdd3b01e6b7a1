/*
 * Computes great-circle distance between two longitude/latitude points and formats it relative to
 * the user's stored location.
 */
package com.fentetix.blty.tools;

import com.fentetix.blty.app.BaseApplication;

import java.text.DecimalFormat;

public class LocationUtils {
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 计算两点之间的距离
	 * 
	 * @return double（单位Km）
	 */
	public static double gps2km(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula: degrees become radians, then s is the central angle.
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);

		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;

		// The radius is in meters, so this converts to kilometres.
		return s / 1000;
	}

	/**
	 * 计算两点之间的距离格式化字符串
	 * 
	 * @return 距离字符串（单位Km）
	 */
	public static String gps2kmStr(double lng1, double lat1, double lng2, double lat2) {
		double s = gps2km(lng1, lat1, lng2, lat2);

		// At most one decimal place, e.g. 3.46 becomes "3.5km" and 2.0 becomes "2km".
		DecimalFormat df = new DecimalFormat("0.#");
		return df.format(s) + "km";
	}

	/**
	 * 根据经纬度计算与本人的距离（单位Km）
	 * 
	 * @return distance
	 */
	public static String getDistance(Double lng, Double lat) {
		String distance = "";
		// Returns "" when either coordinate is missing or the current location is unknown.
		if (lng != null && lat != null) {
			if (BaseApplication.longitude != null
					&& BaseApplication.latitude != null) {
				distance = LocationUtils.gps2kmStr(lng,
						lat,
						BaseApplication.longitude,
						BaseApplication.latitude);
			}

		}
		return distance;
	}

}
