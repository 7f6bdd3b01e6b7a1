/*
 * Loads one page of recommended new users as UserVo items from RecommendManager. commit stores the
 * page under "pageIndex", and doInBackground reads it back with getInt. listRecommendNewUsers's
 * TaskResult is returned unchanged.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.manager.RecommendManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class RecommendNewUserTask extends BaseTask<ArrayList<UserVo>> {
	private RecommendManager manager = null;

	public RecommendNewUserTask(Context context,
			TaskPreListener<ArrayList<UserVo>> preListener,
			TaskPostListener<ArrayList<UserVo>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		manager = RecommendManager.getInstance();
	}

	public void commit(int pageIndex) {
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<UserVo>> doInBackground(
			TaskParams... params) {
		TaskParams taskParams = params[0];
		int pageIndex = taskParams.getInt("pageIndex");
		// The page index goes through unchecked, so paging rules such as the first page number or
		// a negative index belong to the manager.
		return manager.listRecommendNewUsers(pageIndex);
	}
}
