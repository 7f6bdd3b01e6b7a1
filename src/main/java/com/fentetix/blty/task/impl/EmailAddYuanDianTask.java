/*
 * Calls PaymentManager.addYuanDian in the background with an opposite user id and a content id.
 * Both are carried from commit to doInBackground in TaskParams, and the Void-typed result goes to
 * the post-listener.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.PaymentManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * 张贴邮件所得到的元点
 */
public class EmailAddYuanDianTask extends BaseTask<Void> {
	private PaymentManager paymentManager = null;

	public EmailAddYuanDianTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.paymentManager = PaymentManager.getInstance();
	}

	/**
	 * @param oppositeUserId
	 *            对方用户id
	 */
	public void commit(String oppositeUserId, String contentId) {
		// Both ids must be non-null, since doInBackground reads them with getString.
		TaskParams params = new TaskParams();
		params.put("oppositeUserId", oppositeUserId);
		params.put("contentId", contentId);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		// The opposite user id is passed before the content id.
		return this.paymentManager.addYuanDian(
				params[0].getString("oppositeUserId"),
				params[0].getString("contentId"));
	}
}
