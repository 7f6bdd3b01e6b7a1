/*
 * Lists one page of guests filtered by gender through RecommendManager's listBltyGuestsByGender.
 * commit stores "pageIndex" and "gender" in one TaskParams. doInBackground reads both ints from
 * params[0] and passes them in the order the manager takes: page first, then gender.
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

public class RecommendTask extends BaseTask<ArrayList<Recommend>> {
	private RecommendManager manager = null;

	public RecommendTask(Context context,TaskPreListener<ArrayList<Recommend>> preListener,TaskPostListener<ArrayList<Recommend>> postListener,Integer key) {
		super(context, preListener, postListener, key);
		manager = RecommendManager.getInstance();
	}

	public void commit(int pageIndex,int gender) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("pageIndex", pageIndex);
		taskParams.put("gender", gender);
		execute(taskParams);
	}

	@Override
	protected TaskResult<ArrayList<Recommend>> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		int pageIndex = taskParams.getInt("pageIndex");
		int gender = taskParams.getInt("gender");
		// Both values are forwarded unchecked. What each gender code means is decided by the
		// manager, not here, and swapping the two arguments would still compile.
		return manager.listBltyGuestsByGender(pageIndex,gender);
	}

}
