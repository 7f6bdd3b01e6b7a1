/*
 * Registers a User built by the caller through AccountManager's qqRegister. The task yields no
 * data, only the TaskResult itself. commit puts the User under "user", and doInBackground casts it
 * back from params[0].
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class QQRegisterTask extends BaseTask<Void> {
	private AccountManager accountManager = null;

	public QQRegisterTask(Context context,
			TaskPreListener<Void> preListener,
			TaskPostListener<Void> postListener,
			Integer key) {
		super(context, preListener, postListener, key);
		accountManager = AccountManager.getInstance();
	}

	public void commit(User user) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("user", user);
		execute(taskParams);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		// The cast relies on commit having stored a User under this key: another type would throw
		// ClassCastException here, while null passes through to qqRegister.
		User user = (User) taskParams.get("user");
		return accountManager.qqRegister(user);
	}
}
