package com.fentetix.blty.manager;

/**
 * app定位信息监听器
 * 
 */
public interface AppLocationListener {
	
	/**
	 * app定位信息处理妥当结束后回调该方法。
	 * @param lat   纬度
	 * @param lng   经度
	 * @param position  位置描述
	 */
	public void onLocationLoaded(Double lat, Double lng, String position);
	
}
