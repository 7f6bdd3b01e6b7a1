package com.fentetix.blty.view.listview;

import android.widget.ImageView;

/**
 * 滚动式列表接口，事件回调方法
 */
public interface SlowListView_Expand {

	/**
	 * 获取列表当前第一个屏幕位置，每个屏幕可见数量
	 * @param first 第一个可见项位置
	 * @param number 每个屏幕数量
	 */
	public void getPageInformation(int first, int number);

	/**
	 * 滚动到底部事件
	 */
	public boolean addData();

	/**
	 * 设置网络图片
	 * @param iv
	 * @param url
	 */
	public void setNetworkImage(ImageView iv, String url);
}
