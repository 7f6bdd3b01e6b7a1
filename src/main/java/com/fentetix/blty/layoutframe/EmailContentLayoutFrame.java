/*
 * Runs the background tasks behind an email conversation view: loading the full content list,
 * fetching a single newest entry, deleting a mail and sending a reply. Each request has its own
 * listener, so a repeat of one kind is gated only against a still-running task of that kind, and
 * each listener reports success through a matching overridable hook. Empty results (code -2) reach
 * the hooks as null data rather than being skipped. onDestroy cancels the tasks of all four
 * listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailContentListTask;
import com.fentetix.blty.task.impl.EmailContentNewestTask;
import com.fentetix.blty.task.impl.EmailDeleteTask;
import com.fentetix.blty.task.impl.EmailSendingTask;

import java.util.ArrayList;

/**
 * 邮件内容 Layout 框架层
 */
public class EmailContentLayoutFrame extends BaseTaskLayout {

	public EmailContentLayoutFrame(Context context) {
		super(context);
	}
	public EmailContentLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 邮件内容 监听
	private TaskListener<ArrayList<Email>> emailContentTaskListener = new TaskListener<ArrayList<Email>>() {
		@Override
		public void onResult(TaskResult<ArrayList<Email>> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				getEmailContentResult(task.getData(), task.getMsg());
				break;
			// A -2 result reaches the hook with null data, so overrides must handle a null list as
			// well as a filled one.
			case -2:// 邮件内容没有 
				getEmailContentResult(null, task.getMsg());
				break;
			}
		}
	};
	// 单个邮件内容 监听
	private TaskListener<Email> emailSingleContentTaskListener = new TaskListener<Email>() {
		@Override
		public void onResult(TaskResult<Email> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1://单条新内容
				getEmailSingleContentResult(task.getData(), task.getMsg());
				break;
			case -2://无新内容
				getEmailSingleContentResult(null, task.getMsg());
				break;
			}
		}
	};
	/** 数据列表 */
	protected void getEmailContentResult(ArrayList<Email> entity, String msg){}
	/** 单数据列表 */
	protected void getEmailSingleContentResult(Email entity, String msg){}

	// 邮件删除 监听
	private TaskListener<Void> emailDeleteTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				deleteEmailResult(task.getMsg());
				break;
			}
		}
	};
	/** 数据删除 */
	protected void deleteEmailResult(String msg){}
	
	// 邮件发送 监听
	private TaskListener<Email> sendEmailTaskListener = new TaskListener<Email>() {
		@Override
		public void onResult(TaskResult<Email> task) {
			// Only code 1 calls the hook, with the Email returned by the task; failures are left
			// to the base toast and taskFailure path.
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				sendingEmailResult(task.getData(), task.getMsg());
				break;
			}
		}
	};
	/** 邮件发送成功 */
	protected void sendingEmailResult(Email email, String msg){}
	
	@Override
	public void onDestroy() {
		emailContentTaskListener.onDestroy();
		emailSingleContentTaskListener.onDestroy();
		emailDeleteTaskListener.onDestroy();
		sendEmailTaskListener.onDestroy();
	}

	/**
	 * 获取邮件内容
	 * @param type
	 * @param id - 邮件id
	 * @param emailId
	 * @return boolean
	 */
	protected boolean getEmailSingleContent(String type, String id, String emailId) {
		boolean isTask = false;
		// Only id is checked here; type and emailId are passed through even when null.
		if (id!=null) {
			isTask = true;
			new EmailContentNewestTask(context, emailSingleContentTaskListener, emailSingleContentTaskListener, TaskKey.EMAIL_SINGLE_CONTENT_TASK).commit(type, id, emailId);
		}
		return isTask;
	}
	
	protected boolean getEmailContent(String type, String id) {
		boolean isTask = false;
		// Both type and id must be non-null; otherwise nothing is started and false is returned.
		if (type!=null && id!=null) {
			isTask = true;
			new EmailContentListTask(context, emailContentTaskListener, emailContentTaskListener, TaskKey.EMAIL_CONTENT_TASK).commit(type, id);
		}
		return isTask;
	}
	
	/**
	 * 删除邮件
	 * @return boolean
	 */
	protected boolean deleteEmail(String mailId) {
		// The literal 1 is passed as the first commit argument, while the inbox layout passes 2
		// with the same task key.
		new EmailDeleteTask(context, emailDeleteTaskListener, emailDeleteTaskListener, TaskKey.EMAIL_DELETE_TASK).commit(1, mailId);
		return true;
	}
	
	/**
	 * 发送邮件
	 * @param receiverId 接收人
	 * @param msg - 发送内容
	 * @param type - 类型
	 * @return
	 */
	protected boolean sendingEmail(String receiverId, String msg, String type) {
		// isTask starts true and is cleared only for an empty message; receiverId and type are not
		// checked.
		boolean isTask = true;
		if (TextUtils.isEmpty(msg)) {
			isTask = false;
			showToastMsg(R.string.email_msg_null);
		} else {
			new EmailSendingTask(context, sendEmailTaskListener, sendEmailTaskListener, TaskKey.EMAIL_SEND_TASK).commit(receiverId, msg, type);
		}
		return isTask;
	}
}
