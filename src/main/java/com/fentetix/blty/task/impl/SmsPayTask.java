/*
 * Makes an SMS payment call toward another user through PaymentManager and reports a Boolean.
 * commit stores the other user's id and the code under "oppositeUserId" and "validCode".
 * doInBackground reads both strings from params[0] and passes them to smsPay in that order.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.PaymentManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class SmsPayTask extends BaseTask<Boolean> {
	private PaymentManager paymentManager = null;

	public SmsPayTask(Context context, TaskPreListener<Boolean> preListener,
			TaskPostListener<Boolean> postListener, Integer key) {
		super(context, preListener, postListener, key);
		paymentManager = PaymentManager.getInstance();
	}

	public void commit(String oppositeUserId, String validCode) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("oppositeUserId", oppositeUserId);
		taskParams.put("validCode", validCode);
		execute(taskParams);
	}

	@Override
	protected TaskResult<Boolean> doInBackground(TaskParams... params) {

		TaskParams taskParams = params[0];
		String oppositeUserId = taskParams.getString("oppositeUserId");
		String validCode = taskParams.getString("validCode");
		// Both strings are forwarded unchecked, so a null or empty code reaches smsPay as given,
		// and the Boolean comes only from the manager.
		return paymentManager.smsPay(oppositeUserId, validCode);
	}

}
