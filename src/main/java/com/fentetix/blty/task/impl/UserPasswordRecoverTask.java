/*
 * Starts password recovery for an account identifier in the background. commit puts the identifier
 * under the key "account" and calls execute; doInBackground passes it to
 * AccountManager.recoverPassword2. The task returns that call's TaskResult, whose Integer value is
 * defined by AccountManager.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserPasswordRecoverTask extends BaseTask<Integer>
{
	private AccountManager accountManager = null;
	
	public UserPasswordRecoverTask(Context context,
			TaskPreListener<Integer> taskPreListener,
			TaskPostListener<Integer> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		accountManager = AccountManager.getInstance();
	}
	
	/**
	 * The account string is passed on as given, with no checks for null or empty.
	 */
	public void commit(String account)
	{
		TaskParams params = new TaskParams();
		params.put("account", account);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<Integer> doInBackground(TaskParams... params) {

		return accountManager.recoverPassword2(params[0].getString("account"));
	}

}
