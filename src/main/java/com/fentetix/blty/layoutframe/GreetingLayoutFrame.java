/*
 * Sends a greeting as a background task once the message is non-empty, reports a code-1 result to
 * the greetingResult hook, and cancels the task in onDestroy.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.GreetingTask;

/**
 * 打招呼 Layout 框架层
 */
public class GreetingLayoutFrame extends BaseTaskLayout {

	public GreetingLayoutFrame(Context context) {
		super(context);
	}
	public GreetingLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 打招呼 监听
	private TaskListener<Void> greetTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> task) {
			// The base handling runs first, so failure codes still toast and call taskFailure.
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				greetingResult(task.getMsg());
				break;
			}
		}
	};
	/** 打招呼结果 */
	protected void greetingResult(String msg){}
	
	@Override
	public void onDestroy() {
		greetTaskListener.onDestroy();
	}

	/**
	 * 打招呼
	 * @param receiverId 接收人
	 * @param msg - 招呼内容
	 * @param type - 类型
	 * @return
	 */
	protected boolean greeting(String receiverId, String msg, String type) {
		// Starts true and is cleared only when msg is empty, in which case a toast is shown and no
		// task starts; receiverId and type are not validated.
		boolean isTask = true;
		if (TextUtils.isEmpty(msg)) {
			isTask = false;
			showToastMsg(R.string.greet_msg_null);
		} else {
			new GreetingTask(context, greetTaskListener, greetTaskListener, TaskKey.GREET_TASK).commit(receiverId, msg, type);
		}
		return isTask;
	}
}
