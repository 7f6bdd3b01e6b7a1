/*
 * Loads a search condition through a task and hands it to the overridable returnGetSearchData
 * hook. One listener serves loading and another serves editing, and each forwards only code 1 to
 * its own hook. onDestroy releases both listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SearchConditionTask;

public class SearchConditionLayoutFrame extends BaseTaskLayout {
	private TaskListener<SearchCondition> searchGetTaskListener = new TaskListener<SearchCondition>() {

		@Override
		public void onResult(TaskResult<SearchCondition> result) {
			super.onResult(result);
			// Only code 1 reaches returnGetSearchData; for every other code the base onResult runs
			// and nothing more happens.
			switch (result.getCode()) {
			case 1:
				returnGetSearchData(result.getData(), result.getMsg());
				break;

			}
		}
	};
	private TaskListener<SearchCondition> searchEditTaskListener = new TaskListener<SearchCondition>() {
		@Override
		public void onResult(TaskResult<SearchCondition> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				returnEditSearchData(result.getMsg());
				break;
			}
		}
	};

	public SearchConditionLayoutFrame(Context context) {
		super(context);
	}

	public SearchConditionLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		searchGetTaskListener.onDestroy();
		searchEditTaskListener.onDestroy();

	}

	/**
	 * Always returns true, meaning only that the request was committed; the loaded condition comes
	 * back later through searchGetTaskListener, given to the task in both listener slots.
	 */
	protected boolean getSearchData() {
		new SearchConditionTask(context, searchGetTaskListener,
				searchGetTaskListener, TaskKey.SEARCH_CONDITION_GET_TASK).commit();
		return true;
	}

	protected void returnGetSearchData(SearchCondition entity, String msg) {
	}

	protected boolean editSearchData(SearchCondition entity) {
		return true;
	}

	protected void returnEditSearchData(String msg) {
	}
}
