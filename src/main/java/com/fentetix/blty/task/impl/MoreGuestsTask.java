/*
 * Fetches one page of more-guest entries in the background: commit stores the page index under
 * "pageIndex", and doInBackground reads that same key from the first params entry and returns the
 * YLRecommendManager result as is.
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

public class MoreGuestsTask extends BaseTask<ArrayList<FlowVo>> {
	
	private YLRecommendManager manager = null;
	
	public MoreGuestsTask(Context context, TaskPreListener<ArrayList<FlowVo>> taskPreListener,
			TaskPostListener<ArrayList<FlowVo>> taskPostListener, Integer taskKey) {
		
		super(context, taskPreListener, taskPostListener, taskKey);
		
		manager = YLRecommendManager.getInstance();
	}
	
	public void commit(int pageIndex) {
		TaskParams params = new TaskParams();
		
		params.put("pageIndex", pageIndex);
		
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<FlowVo>> doInBackground(
			TaskParams... params) {
		
		// The commit here passes exactly one TaskParams, so params[0] is present; running execute
		// with no params would fail on this index.
		return manager.getMoreGuests(params[0].getInt("pageIndex"));
	}
}
