/*
 * Loads a SearchCondition from SearchManager and takes no input: commit calls execute with no
 * TaskParams, and doInBackground ignores params.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.manager.SearchManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class SearchConditionTask extends BaseTask<SearchCondition> {
	private SearchManager searchManager = null;

	public SearchConditionTask(Context context, TaskPreListener<SearchCondition> preListener,
			TaskPostListener<SearchCondition> postListener, Integer key) {
		super(context, preListener, postListener, key);
		searchManager = SearchManager.getInstance();
	}

	public void commit() {
		execute();
	}

	@Override
	protected TaskResult<SearchCondition> doInBackground(TaskParams... params) {
		// The returned SearchCondition is the same type that SearchTask.commit accepts. A caller
		// can fetch a condition with this task and then search with it.
		return searchManager.getSearchCondition();
	}
}
