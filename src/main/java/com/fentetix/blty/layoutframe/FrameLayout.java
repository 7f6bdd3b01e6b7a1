/*
 * Base LinearLayout for the app's screen layouts, keeping the Context it was built with and
 * offering toast helpers plus empty lifecycle and menu hooks that subclasses override as needed.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TopView;

/**
 * Layout 框架基类
 */
public class FrameLayout extends LinearLayout {

	/**
	 * Saved by both constructors so subclasses can show toasts, build tasks and start activities
	 * from it.
	 */
	protected Context context;
	
	public FrameLayout(Context context) {
		super(context);
		this.context = context;
	}
	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	protected void showToastMsg(String msg) {
		ToastUtils.showMessage(context, msg);
	}
	
	/** 提示信息 */
	protected void showToastMsg(String msg, int showTime) {
		ToastUtils.showMessage(context, msg, showTime);
	}
	
	protected void showToastMsg(int strId) {
		ToastUtils.showMessage(context, strId);
	}
	
	/**
	 * Empty defaults; a subclass overrides only the hooks it needs.
	 */
	public void initLayout() {}

	public void dataLoad() {}

	public void dataBreak() {
	}
	
	public void initView(String name) {
	}

	/** 设置头title */
	public void initTopView(TopView topView) {
	}
	
	/** 菜单头 */
	public void onCreateOptionsMenu(Menu menu) {
	}
	public void onOptionsItemSelected(MenuItem item) {
	}
	
	/** Activity 返回结果 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// The default does nothing with the result and returns false.
		return false;
	}
	
	/** 回收图片 */
	public void breakImage() {
	}
	
	/** 数据恢复 */
	public void dataRecover() {
	}
	
	/**
	 * 释放资源，如取消异步任务
	 */
	public void onDestroy() {
	}
}
