/*
 * Runs a user search from a SearchCondition and a page number and returns a page of UserVo. commit
 * bundles both under "condition" and "pageIndex". doInBackground unpacks them from params[0] and
 * calls listSearchUsers.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.manager.SearchManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class SearchTask extends BaseTask<ArrayList<UserVo>> {
	private SearchManager searchManager = null;

	public SearchTask(Context context, TaskPreListener<ArrayList<UserVo>> preListener,
			TaskPostListener<ArrayList<UserVo>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		searchManager = SearchManager.getInstance();
	}

	public void commit(SearchCondition condition, int pageIndex) {
		TaskParams params = new TaskParams();
		params.put("condition", condition);
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<UserVo>> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		// get does not return a SearchCondition, so the entry is cast back. Storing another type
		// under "condition" would throw here, while a null condition reaches listSearchUsers
		// unchanged.
		SearchCondition condition = (SearchCondition) taskParams.get("condition");
		int pageIndex = taskParams.getInt("pageIndex");
		return searchManager.listSearchUsers(condition, pageIndex);
	}
}
