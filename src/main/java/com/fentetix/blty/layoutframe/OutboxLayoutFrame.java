/*
 * Pages through the outbox, attaches extra content to a mail and deletes a mail, each through its
 * own task and listener. The list listener turns result codes into a page plus an isLastPage flag
 * for getOutboxEmailResult. The other two listeners pass only the message, and only on code 1. All
 * three hooks are empty, so a subclass supplies what to show, and onDestroy forwards to every
 * listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailAddYuanDianTask;
import com.fentetix.blty.task.impl.EmailDeleteTask;
import com.fentetix.blty.task.impl.EmailListTask;

import java.util.ArrayList;

public class OutboxLayoutFrame extends BaseTaskLayout {

	public OutboxLayoutFrame(Context context) {
		super(context);
	}

	public OutboxLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		outboxTaskListener.onDestroy();
		additionalTaskListener.onDestroy();
		emailDeleteTaskListener.onDestroy();
	}

	// 获取发件箱信息
	protected boolean getOutboxEmail(int pageIndex) {

		// The string "1" and pageIndex go to the task unchanged; the method does no range check on
		// the page.
		new EmailListTask(context, outboxTaskListener, outboxTaskListener, TaskKey.EMAIL_OUTBOX_TASK).commit("1",
				pageIndex);

		return true;
	}

	private TaskListener<ArrayList<Email>> outboxTaskListener = new TaskListener<ArrayList<Email>>() {

		public void onResult(TaskResult<ArrayList<Email>> result) {
			super.onResult(result);

			// Code 1 gives a page with more to come, and code 11 gives a final page with data.
			// Code -2 gives isLastPage true with a null list, so an override must handle null. For
			// example, code 11 calls getOutboxEmailResult(data, msg, true).
			switch (result.getCode()) {
			case 1:
				getOutboxEmailResult(result.getData(), result.getMsg(), false);
				break;
			case -2:
				getOutboxEmailResult(null, result.getMsg(), true);
				break;
			case 11:
				getOutboxEmailResult(result.getData(), result.getMsg(), true);
				break;
			}
		}
	};

	protected void getOutboxEmailResult(ArrayList<Email> entity, String msg, boolean isLastPage) {

	}

	// 添加附加内容
	protected boolean additionalEmail(String mailId, String contentId) {

		new EmailAddYuanDianTask(context, additionalTaskListener, additionalTaskListener, TaskKey.EMAIL_ADDITIONAL_TASK)
				.commit(mailId, contentId);

		return true;
	}

	private TaskListener<Void> additionalTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				additionalEmailResult(result.getMsg());
				break;
			}
		}
	};

	protected void additionalEmailResult(String msg) {

	}

	// 删除信件
	protected boolean deleteEmail(String mailId) {

		// Unlike the list task's string "1", this call passes the integer 1 ahead of the mail id.
		new EmailDeleteTask(context, emailDeleteTaskListener, emailDeleteTaskListener, TaskKey.EMAIL_DELETE_TASK)
				.commit(1, mailId);

		return true;

	}

	private TaskListener<Void> emailDeleteTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				deleteEmailResult(result.getMsg());
				break;
			}
		}
	};

	protected void deleteEmailResult(String msg) {

	}
}
