/*
 * Fetches one page of guest Recommend entries from RecommendManager.listBltyGuests on a background
 * thread. The page index travels through TaskParams from commit to doInBackground.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.manager.RecommendManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

/**
 * 比乐团嘉宾
 */
public class BltyGuestsTask extends
		BaseTask<ArrayList<Recommend>> {

	/**
	 * Shared RecommendManager instance, taken once in the constructor.
	 */
	private RecommendManager manager = null;

	public BltyGuestsTask(Context context,
			TaskPreListener<ArrayList<Recommend>> taskPreListener,
			TaskPostListener<ArrayList<Recommend>> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.manager = RecommendManager.getInstance();
	}

	/**
	 * Each instance executes once; a new page needs a new task.
	 */
	public void commit(int pageIndex) {
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<Recommend>> doInBackground(
			TaskParams... params) {
		// getInt returns the stored index, so commit(2) requests page 2.
		return this.manager.listBltyGuests(params[0].getInt("pageIndex"));
	}

}
