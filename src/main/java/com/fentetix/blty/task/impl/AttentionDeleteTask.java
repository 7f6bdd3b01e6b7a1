/*
 * Removes a followed user in the background. The id travels from commit through TaskParams to
 * UserManager.deleteAttention, whose result goes to the post-listener.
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
 * 取消关注
 */
public class AttentionDeleteTask extends BaseTask<Void> {
	private UserManager userManager = null;

	public AttentionDeleteTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	/**
	 * One execution per instance, as with any AsyncTask; a null id would make getString throw in
	 * doInBackground.
	 */
	public void commit(String userId) {
		TaskParams params = new TaskParams();
		params.put("userId", userId);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		return this.userManager.deleteAttention(params[0].getString("userId"));
	}
}
