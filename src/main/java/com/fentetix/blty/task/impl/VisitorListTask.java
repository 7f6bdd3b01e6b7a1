/*
 * Loads one page of the visitor list in the background. commit stores the page index under
 * "pageIndex" and calls execute; doInBackground reads it with getInt and returns
 * UserManager.listVisitors as a TaskResult holding a list of UserVo.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class VisitorListTask extends BaseTask<ArrayList<UserVo>> 
{
	private UserManager userManager = null;
	
	public VisitorListTask(
			Context context,
			TaskPreListener<ArrayList<UserVo>> taskPreListener,
			TaskPostListener<ArrayList<UserVo>> taskPostListener, Integer taskKey) 
	{
		super(context, taskPreListener, taskPostListener, taskKey);
		
		userManager = UserManager.getInstance();
	}
	
	/**
	 * The index is passed through unchanged; whether pages count from zero or one is decided by
	 * UserManager.listVisitors.
	 */
	public void commit(int pageIndex)
	{
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<ArrayList<UserVo>> doInBackground(TaskParams... params) 
	{
		return userManager.listVisitors(params[0].getInt("pageIndex"));
	}

}
