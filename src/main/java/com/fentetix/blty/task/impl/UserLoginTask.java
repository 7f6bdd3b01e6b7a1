/*
 * Logs in with an account name and password through AccountManager. commit stores both strings
 * under "account" and "password". doInBackground reads them from params[0] and passes them to
 * login in that order; the task carries no data, only the TaskResult.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserLoginTask extends BaseTask<Void> {
	private AccountManager accountManager = null;

	public UserLoginTask(Context context,
			TaskPreListener<Void> preListener,
			TaskPostListener<Void> postListener, Integer key) {
		super(context, preListener, postListener, key);
		accountManager = AccountManager.getInstance();
	}

	public void commit(String account, String password) {
		TaskParams params = new TaskParams();
		params.put("account", account);
		params.put("password", password);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		String account = taskParams.getString("account");
		String password = taskParams.getString("password");
		// Empty or null credentials are not checked here and reach login as given.
		return accountManager.login(account, password);
	}
}
