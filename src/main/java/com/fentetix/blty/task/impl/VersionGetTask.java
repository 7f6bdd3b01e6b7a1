/*
 * Asks SysManager whether a newer version has been published and returns that TaskResult<Integer>
 * to the caller. commit starts the task with no parameters, and doInBackground ignores params, so
 * nothing has to be prepared before the call.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.SysManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * A task used to get the distribution version info from server.
 *
 */
public class VersionGetTask extends BaseTask<Integer> 
{
	private SysManager manager = null;
	
	public VersionGetTask(Context context,
			TaskPreListener<Integer> taskPreListener,
			TaskPostListener<Integer> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		manager = SysManager.getInstance();
	}

	public void commit()
	{
		// No TaskParams are passed because the check takes no input.
		this.execute();
	}
	
	@Override
	protected TaskResult<Integer> doInBackground(TaskParams... params) {
		
		return manager.isNewVersionPublished();
	}
}
