/*
 * Sends a feedback entry, an int type plus free text, through UserManager. commit stores them
 * under "type" and "detail". doInBackground reads the int with getInt and the text with getString
 * before calling feedback; no data comes back besides the TaskResult.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserFeedbackTask extends BaseTask<Void> {

	private UserManager userManager = null;

	public UserFeedbackTask(Context context,
			TaskPreListener<Void> preListener,
			TaskPostListener<Void> postListener, Integer key) {
		super(context, preListener, postListener, key);
		userManager = UserManager.getInstance();
	}

	public void commit(int type, String detail) {
		TaskParams params = new TaskParams();
		params.put("type", type);
		params.put("detail", detail);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		int type = taskParams.getInt("type");
		String detail = taskParams.getString("detail");
		// Neither the range of type nor an empty or null detail is checked here.
		return userManager.feedback(type, detail);
	}
}
