/*
 * Deletes visitor records in the background. commit stores a single userIds string and starts the
 * task; doInBackground passes that string unchanged to UserManager.deleteVisitor and returns its
 * empty TaskResult. How several IDs are joined in the string is decided by UserManager.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class VisitorDeleteTask extends BaseTask<Void> 
{
	private UserManager userManager = null;
	
	public VisitorDeleteTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) 
	{
		super(context, taskPreListener, taskPostListener, taskKey);
		
		userManager = UserManager.getInstance();
	}

	/**
	 * All IDs travel as one String, so the caller must already have it in the format deleteVisitor
	 * expects.
	 */
	public void commit(String userIds)
	{
		TaskParams params = new TaskParams();
		params.put("userIds", userIds);
		
		this.execute(params);
	}
	
	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		
		return userManager.deleteVisitor( params[0].getString("userIds") );
	}

}
