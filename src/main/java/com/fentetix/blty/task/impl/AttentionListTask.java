/*
 * Loads one page of followed users. commit boxes the page index into TaskParams, and
 * doInBackground reads it back with getInt and asks UserManager.listAttentions for that page.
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

/**
 * 关注列表
 */
public class AttentionListTask extends
		BaseTask<ArrayList<UserVo>> {
	private UserManager userManager = null;

	public AttentionListTask(Context context,
			TaskPreListener<ArrayList<UserVo>> taskPreListener,
			TaskPostListener<ArrayList<UserVo>> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	public void commit(int pageIndex) {
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<UserVo>> doInBackground(
			TaskParams... params) {
		// The Integer stored by commit round-trips through toString and parseInt: 3 becomes "3"
		// and then 3 again.
		return this.userManager.listAttentions(params[0].getInt("pageIndex"));
	}
}
