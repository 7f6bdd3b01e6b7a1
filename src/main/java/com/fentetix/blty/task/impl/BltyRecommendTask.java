/*
 * Fetches one page of Recommend entries for a member type through
 * RecommendManager.listBltyRecommends, in the background. commit packs both ints into TaskParams,
 * and doInBackground unpacks them.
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
 * 按页码和会员类型获取推荐列表
 */
public class BltyRecommendTask extends
		BaseTask<ArrayList<Recommend>> {

	private RecommendManager manager = null;

	public BltyRecommendTask(Context context,
			TaskPreListener<ArrayList<Recommend>> taskPreListener,
			TaskPostListener<ArrayList<Recommend>> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.manager = RecommendManager.getInstance();
	}

	public void commit(int pageIndex, int memberType) {
		TaskParams params = new TaskParams();
		params.put("pageIndex", pageIndex);
		// Both are stored as Integer and read back with getInt, so they arrive with the same
		// values.
		params.put("memberType", memberType);
		execute(params);
	}

	@Override
	protected TaskResult<ArrayList<Recommend>> doInBackground(
			TaskParams... params) {
		// Page index goes first and member type second.
		return this.manager.listBltyRecommends(params[0].getInt("pageIndex"),
				params[0].getInt("memberType"));
	}

}
