/*
 * Changes the password of the current account from an old password to a new one in the background.
 * commit stores both strings under fixed keys in a single TaskParams and starts the task;
 * doInBackground unpacks them from the first entry and returns the TaskResult of
 * AccountManager.editPassword unchanged.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserPasswordEditTask extends BaseTask<Void> 
{
	private AccountManager accountManager = null;
	
	public UserPasswordEditTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		// The manager comes from its singleton accessor, so every task instance works with the
		// same AccountManager.
		accountManager = AccountManager.getInstance();
	}
	
	public void commit(String oldPassword, String newPassword)
	{
		TaskParams params = new TaskParams();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		
		// Only the first TaskParams is used, which is the one commit builds.
		TaskParams param = params[0];
		
		String oldPassword = param.getString("oldPassword");
		String newPassword = param.getString("newPassword");
		
		return accountManager.editPassword(oldPassword, newPassword);
	}

}
