/*
 * Loads pages of inbox mail and deletes mail through two background tasks, reporting results to
 * overridable hooks. The list listener turns result codes into data plus a last-page flag for
 * paging, while the delete listener reports success alone. onDestroy cancels both listeners'
 * tasks.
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

/**
 * 收件箱 Layout 框架层
 */
public class InboxLayoutFrame extends BaseTaskLayout {

	public InboxLayoutFrame(Context context) {
		super(context);
	}
	public InboxLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 收件箱 监听
	private TaskListener<ArrayList<Email>> inboxTaskListener = new TaskListener<ArrayList<Email>>() {
		@Override
		public void onResult(TaskResult<ArrayList<Email>> task) {
			super.onResult(task);
			switch (task.getCode()) {
			// 11 is a final page with data, 1 a page with more to follow, and -2 no mail, reported
			// as null data on a last page so paging stops.
			case 11://最后一页
				getInboxEmailResult(task.getData(), task.getMsg(), true);
				break;
			case 1:
				getInboxEmailResult(task.getData(), task.getMsg(), false);
				break;
			case -2:
				getInboxEmailResult(null, task.getMsg(), true);
				break;
			}
		}
	};
	/** 数据列表 */
	protected void getInboxEmailResult(ArrayList<Email> entity, String msg, boolean isLastPage){}
	
	// 收件箱删除 监听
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
	
	@Override
	public void onDestroy() {
		inboxTaskListener.onDestroy();
		emailDeleteTaskListener.onDestroy();
	}

	/**
	 * 获取收件箱邮件列表
	 * @return boolean
	 */
	protected boolean getInboxEmail(int pageIndex) {
		// The string "2" goes first to the list task, followed by the requested page index.
		new EmailListTask(context, inboxTaskListener, inboxTaskListener, TaskKey.EMAIL_INBOX_TASK).commit("2", pageIndex);
		return true;
	}
	
	/**
	 * 删除邮件
	 * @param mailId - 邮件id集合
	 * @return boolean
	 */
	protected boolean deleteEmail(String mailId) {
		// The literal 2 is passed first here, while the content layout passes 1 to the same delete
		// task.
		new EmailDeleteTask(context, emailDeleteTaskListener, emailDeleteTaskListener, TaskKey.EMAIL_DELETE_TASK).commit(2, mailId);
		return true;
	}
}
