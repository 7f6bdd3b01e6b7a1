/*
 * Validates a complaint form and, when it passes, shows an upload loading dialog and submits the
 * complaint as a background task. A code-1 result is passed to the writeGreetResult hook, while
 * failures go through the base listener handling.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.ComplaintTask;
import com.fentetix.blty.tools.VerifyTools;

/**
 * 投诉 Layout 框架层
 */
public class ComplaintLayoutFrame extends BaseTaskLayout {

	public ComplaintLayoutFrame(Context context) {
		super(context);
	}
	public ComplaintLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 写投诉 监听
	private TaskListener<Void> complaintTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				writeGreetResult(task.getMsg());
				break;
			}
		}
	};
	/** 投诉结果 */
	protected void writeGreetResult(String msg){}
	
	@Override
	public void onDestroy() {
		complaintTaskListener.onDestroy();
	}

	/**
	 * 写投诉
	 * @param userId - 被投诉id
	 * @param reason - 原因
	 * @param email - 留下的email地址
	 * @param msg - 留下的详细
	 * @return boolean
	 */
	protected boolean writeGreet(String userId, String reason, String email, String msg) {
		boolean isTask = false;
		// Checks run in order: reason present, email present, email format; only the first failing
		// one is toasted, so an empty reason with a bad email shows just the reason message and
		// returns false.
		if (TextUtils.isEmpty(reason)) {
			// 投诉原因
			showToastMsg(R.string.complaint_reason_null);
		} else if (TextUtils.isEmpty(email)) {
			// 投诉email
			showToastMsg(R.string.complaint_email_null);
		} else if (!VerifyTools.isEmail(email)) {
			// 投诉email不是邮箱地址
			showToastMsg(R.string.complaint_email_error);
		} else {
			isTask = true;
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
			// The commit order puts msg before email, unlike the method's parameters.
			new ComplaintTask(context, complaintTaskListener, complaintTaskListener, TaskKey.USER_COMPLAINT_TASK).commit(userId, reason, msg, email);
		}
		return isTask;
	}
}
