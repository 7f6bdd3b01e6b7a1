/*
 * Files a report against a user in the background via UserManager.complaint. The reason, details
 * and contact email are unpacked from TaskParams together with the user id.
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
 * 举报
 */
public class ComplaintTask extends BaseTask<Void> {

	private UserManager userManager = null;

	public ComplaintTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	public void commit(String userId, String reason, String detail, String email) {
		// All four values are read with getString, so each must be non-null; an empty string
		// passes through unchanged.
		TaskParams params = new TaskParams();
		params.put("userId", userId);
		params.put("reason", reason);
		params.put("detail", detail);
		params.put("email", email);

		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		// Only the first params entry is read, and commit always passes exactly one.
		TaskParams param = params[0];
		String userId = param.getString("userId");
		String reason = param.getString("reason");
		String detail = param.getString("detail");
		String email = param.getString("email");

		return this.userManager.complaint(userId, reason, detail, email);
	}
}
