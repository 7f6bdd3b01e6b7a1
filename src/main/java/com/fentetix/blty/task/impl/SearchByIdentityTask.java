/*
 * Searches users by an identity string and returns one page of UserVo matches from SearchManager.
 * commit stores the string and page number in one TaskParams. doInBackground reads both back from
 * params[0] in a single call to listSearchUsersByIdentity.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.manager.SearchManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class SearchByIdentityTask extends BaseTask<ArrayList<UserVo>> {
	private SearchManager searchManager = null;

	public SearchByIdentityTask(Context context, TaskPreListener<ArrayList<UserVo>> preListener,
			TaskPostListener<ArrayList<UserVo>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		searchManager = SearchManager.getInstance();
	}

	/**
	 * The search string is stored under "identity", the key doInBackground reads.
	 */
	public void commit(String identity, int pageIndex) {

		TaskParams params = new TaskParams();
		params.put("identity", identity);
		// The page number sits beside the identity under "pageIndex". doInBackground reads it with
		// getInt, so it must stay an int.
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<UserVo>> doInBackground(TaskParams... params) {
		// Nothing is checked before the call, so a null or empty identity reaches the manager as
		// given.
		return searchManager.listSearchUsersByIdentity(params[0]
				.getString("identity"), params[0].getInt("pageIndex"));
	}
}
