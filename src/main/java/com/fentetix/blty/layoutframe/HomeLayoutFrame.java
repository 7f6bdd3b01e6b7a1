/*
 * Fetches the mailbox unread counts as a background task and turns the returned map into a
 * MailUnreadCount for the getEmailUnreadCountResult hook.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.MailUnreadCount;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailGetUnreadCountTask;

import java.util.HashMap;

/**
 * 首页 Layout 框架层
 */
public class HomeLayoutFrame extends BaseTaskLayout {

	public HomeLayoutFrame(Context context) {
		super(context);
	}
	public HomeLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 邮件未读数量 监听
	private TaskListener<HashMap<String, Integer>> emailUnreadCountTaskListener = new TaskListener<HashMap<String, Integer>>() {
		@Override
		public void onResult(TaskResult<HashMap<String, Integer>> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				// The map's receiveCount and adminCount entries become the inbox and system
				// counts, and their sum the total; for example 3 and 2 give an all count of 5.
				MailUnreadCount entity = new MailUnreadCount();
				entity.setInboxCount(task.getData().get("receiveCount"));
				entity.setSystemCount(task.getData().get("adminCount"));
				entity.setAllCount(entity.getInboxCount()+entity.getSystemCount());
				getEmailUnreadCountResult(entity, task.getMsg());
				break;
			}
		}
	};
	/** 邮件未读数据 */
	protected void getEmailUnreadCountResult(MailUnreadCount entity, String msg){}
	
	@Override
	public void onDestroy() {
		emailUnreadCountTaskListener.onDestroy();
	}

	/**
	 * 邮件未读数
	 * @return boolean
	 */
	protected boolean getEmailUnreadCount() {
		// Returns true regardless; whether the task actually runs is decided by the listener's
		// running-task gate.
		new EmailGetUnreadCountTask(context, emailUnreadCountTaskListener, emailUnreadCountTaskListener, TaskKey.EMAIL_UNREADCOUNT_TASK).commit();
		return true;
	}
}
