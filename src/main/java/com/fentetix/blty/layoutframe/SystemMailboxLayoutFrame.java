/*
 * Fetches pages of mail and deletes single mails through two tasks, each with its own listener and
 * overridable result hook. A subclass calls getSystemboxEmail with a page number, or deleteEmail
 * with a mail id, and receives the outcome later in the matching hook. onDestroy releases both
 * listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailDeleteTask;
import com.fentetix.blty.task.impl.EmailListTask;

import java.util.ArrayList;

public class SystemMailboxLayoutFrame extends BaseTaskLayout {
	/**
	 * 邮件列表
	 */
	private TaskListener<ArrayList<Email>> systemboxTaskListener = new TaskListener<ArrayList<Email>>() {
		@Override
		public void onResult(TaskResult<ArrayList<Email>> result) {
			super.onResult(result);
			// Code 1 gives a page with more to follow (isLastPage false), code 11 gives the last
			// page with data, and -2 sends null with isLastPage true; other codes reach no hook.
			switch (result.getCode()) {
			case 1:
				getSystemboxEmailResult(result.getData(), result.getMsg(), false);
				break;
			case 11:
				getSystemboxEmailResult(result.getData(), result.getMsg(), true);
				break;
			case -2:
				getSystemboxEmailResult(null, result.getMsg(), true);
				break;
			}
		}
	};
	
	/**
	 * 删除邮件
	 */
	private TaskListener<Void> emailDeleteTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> result) {
			super.onResult(result);
			switch (result.getCode()) {
			// Only code 1 calls deleteEmailResult, which receives just the message, so the hook
			// cannot tell which mail was removed.
			case 1:
				deleteEmailResult(result.getMsg());
				break;
			}
		}
	};
	
	public SystemMailboxLayoutFrame(Context context) {
		super(context);
	}

	public SystemMailboxLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		systemboxTaskListener.onDestroy();
		emailDeleteTaskListener.onDestroy();
	}

	protected boolean getSystemboxEmail(int pageNum) {
		// The list task is committed with the fixed string argument shown and the requested page;
		// returns true without waiting for the result.
		new EmailListTask(context, systemboxTaskListener, systemboxTaskListener, TaskKey.EMAIL_SYSTEMBOX_TASK).commit("3", pageNum);
		return true;
	}

	protected boolean deleteEmail(String mailId) {
		// Returns true as soon as the task is committed; the mail id is passed through unchecked,
		// and the outcome comes back via emailDeleteTaskListener.
		new EmailDeleteTask(context, emailDeleteTaskListener, emailDeleteTaskListener, TaskKey.EMAIL_DELETE_TASK).commit(1, mailId);
		return true;
	}

	protected void getSystemboxEmailResult(ArrayList<Email> entity, String msg, boolean isLastPage) {
	}

	protected void deleteEmailResult(String msg) {
	}
}
