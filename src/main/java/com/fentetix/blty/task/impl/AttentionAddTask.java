/*
 * Adds a followed user in the background. commit stores the user id in TaskParams and starts the
 * task. doInBackground passes the id to UserManager.addAttention, and that result reaches the
 * post-listener.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * 添加关注
 */
public class AttentionAddTask extends BaseTask<Void> {
	private UserManager userManager = null;

	public AttentionAddTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	/**
	 * An AsyncTask runs only once, so each call needs a fresh task; the id must be non-null for
	 * getString.
	 */
	public void commit(String userId) {
		TaskParams params = new TaskParams();
		params.put("userId", userId);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		return this.userManager.addAttention(params[0].getString("userId"));
	}
}
