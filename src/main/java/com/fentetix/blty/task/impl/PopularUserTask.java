/*
 * Fetches one page of popular users as FlowVo items from YLRecommendManager. commit stores the
 * page number under "pageIndex", and doInBackground reads that key back from params[0], so both
 * must use the same key string. The manager's TaskResult is returned as is.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.manager.YLRecommendManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class PopularUserTask extends BaseTask<ArrayList<FlowVo>> {
	private YLRecommendManager manager = null;

	public PopularUserTask(Context context,
			TaskPreListener<ArrayList<FlowVo>> preListener,
			TaskPostListener<ArrayList<FlowVo>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		manager = YLRecommendManager.getInstance();
	}

	public void commit(int pageIndex) {
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<FlowVo>> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		int pageIndex = taskParams.getInt("pageIndex");
		// The page index passes straight through with no range check, so whatever page numbering
		// the manager uses applies here unchanged.
		return manager.getPopularUsers(pageIndex);
	}
}
