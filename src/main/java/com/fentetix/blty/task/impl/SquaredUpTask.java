/*
 * Fetches one page of UserVo entries from RecommendManager's listSquaredUp. commit stores the page
 * under "pageIndex", and doInBackground reads it back with getInt. The manager's TaskResult is
 * returned unchanged.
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

public class SquaredUpTask extends BaseTask<ArrayList<UserVo>> {
	private RecommendManager manager = null;

	public SquaredUpTask(Context context,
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
		// The page index is not checked here, so a negative or out-of-range page reaches the
		// manager as given.
		return manager.listSquaredUp(pageIndex);
	}

}
