/*
 * Fetches or updates the current user's profile, chosen by whether a User is passed. commit with
 * no argument, or a null array, starts the task with an empty params array, which doInBackground
 * treats as a fetch; otherwise the first User is wrapped and sent as an update. Both paths return
 * a TaskResult<User> from the shared UserManager.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserProfileTask extends BaseTask<User> 
{
	private UserManager userManager = null;
	
	public UserProfileTask(Context context,
			TaskPreListener<User> taskPreListener,
			TaskPostListener<User> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		userManager = UserManager.getInstance();
	}
	
	/**
	 * Example: commit() fetches the profile, while commit(a, b) saves only a and ignores b.
	 */
	public void commit(User... user)
	{
		if(user == null || user.length == 0)
		{
			this.execute(new TaskParams[]{});
		}
		else
		{
			TaskParams params = new TaskParams();
			params.put("user", user[0]);
			
			this.execute(params);
		}
	}

	@Override
	protected TaskResult<User> doInBackground(TaskParams... params) {
		
		// An empty array means commit was called without a User, so the profile is read rather
		// than written.
		if(params == null ||  params.length == 0)
		{
			return userManager.getCurrentUserProfile();
		}
		else
		{
			// The value is stored as an Object, so it is cast back to User.
			return userManager.setCurrentUserProfile((User)params[0].get("user"));
		}
	}

}
