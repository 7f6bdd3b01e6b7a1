/*
 * Looks up an honor string for a given identity through SearchManager.searchHonor. commit stores
 * the identity under "identity", and doInBackground reads it back from params[0]. The result is a
 * single String rather than a list.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.SearchManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class SearchHonorTask extends BaseTask<String> {
	private SearchManager searchManager = null;

	public SearchHonorTask(Context context, TaskPreListener<String> preListener,
			TaskPostListener<String> postListener, Integer key) {
		super(context, preListener, postListener, key);
		searchManager = SearchManager.getInstance();
	}

	public void commit(String identity) {

		TaskParams params = new TaskParams();
		params.put("identity", identity);
		execute(params);
	}

	@Override
	protected TaskResult<String> doInBackground(TaskParams... params) {
		// The identity is not checked for null or empty and reaches searchHonor as given.
		return searchManager.searchHonor(params[0].getString("identity"));
	}

}
