/*
 * Registers a new account from a User object in the background. commit stores the User under the
 * key "user" and calls execute; doInBackground casts it back to User and returns the TaskResult of
 * AccountManager.register, which carries no value.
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

public class UserRegisterTask extends BaseTask<Void> 
{
	private AccountManager accountManager = null;
	
	public UserRegisterTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		accountManager = AccountManager.getInstance();
	}
	
	public void commit(User user)
	{
		TaskParams params = new TaskParams();
		params.put("user", user);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {

		// The cast is needed because TaskParams.get returns an Object; only the User stored by
		// commit belongs here.
		return accountManager.register((User)params[0].get("user"));
	}
}
