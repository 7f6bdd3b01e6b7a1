/*
 * Supplies two paged user lists to a subclass, through the recommend listener and the squared-up
 * task. Both listeners turn result codes into a list plus an isLastPage flag: 1 means more pages,
 * 11 a last page with data, and -2 a last page with a null list. recommendTaskListener is
 * protected so a subclass can hand it to its own task, while getSquaredUp commits SquaredUpTask
 * itself.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SquaredUpTask;

import java.util.ArrayList;

/**
 * 推荐
 */
public class RecommendLayoutFrame extends BaseTaskLayout {

	public RecommendLayoutFrame(Context context) {
		super(context);
	}

	public RecommendLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		recommendTaskListener.onDestroy();
		squaredUpTaskListener.onDestroy();
	}

	protected boolean getRecommendData(int pageIndex) {	

		return true;
	}
	protected TaskListener<ArrayList<Recommend>> recommendTaskListener = new TaskListener<ArrayList<Recommend>>() {

		public void onResult(TaskResult<ArrayList<Recommend>> result) {
			super.onResult(result);

			// For example, code 11 calls returnRecommendData(data, true, msg); here the flag comes
			// before the message, the reverse of the outbox hook.
			switch (result.getCode()) {
			case 1:
				returnRecommendData(result.getData(), false, result.getMsg());
				break;
			case 11:
				returnRecommendData(result.getData(), true, result.getMsg());
				break;
			case -2:
				returnRecommendData(null, true, result.getMsg());
				break;
			}
		}
	};

	protected void returnRecommendData(ArrayList<Recommend> list, boolean isLastPage, String msg) {

	}
	// 元来介绍
	protected boolean getSquaredUp(int pageIndex) {

		// pageIndex goes straight to the task with no bounds check, and the method returns true
		// regardless.
		new SquaredUpTask(context, squaredUpTaskListener, squaredUpTaskListener, TaskKey.SQUARED_UP_TASK)
				.commit(pageIndex);

		return true;
	}

	private TaskListener<ArrayList<UserVo>> squaredUpTaskListener = new TaskListener<ArrayList<UserVo>>() {

		public void onResult(TaskResult<ArrayList<UserVo>> result) {
			super.onResult(result);

			// Same code mapping as the recommend listener, so an override of returnSquaredUp must
			// accept a null list with isLastPage true.
			switch (result.getCode()) {
			case 1:
				returnSquaredUp(result.getData(), false, result.getMsg());
				break;
			case -2:
				returnSquaredUp(null, true, result.getMsg());
				break;
			case 11:
				returnSquaredUp(result.getData(), true, result.getMsg());
				break;
			}
		}
	};

	protected void returnSquaredUp(ArrayList<UserVo> list, boolean isLastPage, String msg) {

	}

	protected void returnBltyRecommend(ArrayList<Recommend> list, int memberType, boolean isLastPage, String msg) {

	}
}
