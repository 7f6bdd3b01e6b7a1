/*
 * Starts a VIP purchase for a product id and passes a successful reply to an overridable hook.
 * vipOpen commits a VipOpenTask whose callbacks all go to one listener; that listener forwards
 * only code 1 results to vipOpenResult, which subclasses override, and onDestroy hands teardown to
 * the same listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.VipOpenTask;

import java.util.HashMap;

/**
 * 开通vip功能
 */
public class VipOpenLayoutFrame extends BaseTaskLayout {
	
	public VipOpenLayoutFrame(Context context) {
		super(context);
	}

	public VipOpenLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		// Releases the one listener that every task started by vipOpen reports to.
		vipOpenTaskListener.onDestroy();
	}
	
	
	
	////////////////////////////////////////////////vip开通功能////////////////////////////////////////////
	/**
	 * vip开通事件监听器
	 */
	private TaskListener<HashMap<String, String>> vipOpenTaskListener = new TaskListener<HashMap<String, String>>() {
		public void onResult(TaskResult<HashMap<String, String>> taskResult) {
			super.onResult(taskResult);
			// Only code 1 reaches vipOpenResult; other codes get nothing beyond the base handling
			// in super.onResult.
			switch (taskResult.getCode()) {
			case 1: {
				vipOpenResult(taskResult.getData(), taskResult.getMsg());
				break;
			}
			}

		};
	}; 
	
	/**
	 * vip开通处理
	 * @return
	 */
	protected boolean vipOpen(int productId) {
		// The same listener fills both callback arguments of the task; true is returned once the
		// task is committed, before any reply arrives.
		new VipOpenTask(context, vipOpenTaskListener, vipOpenTaskListener, TaskKey.VIP_OPEN_TASK).commit(productId);
		return true;
	}

	/**
	 * vip开通结果处理
	 * @param data    结果数据
	 * @param msg
	 */
	protected void vipOpenResult(HashMap<String, String> data, String msg) {
		
	}

}
