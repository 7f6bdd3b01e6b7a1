/*
 * Requests one page of recommended new users and reports the outcome through the overridable
 * returnRecommendData hook. A subclass calls getRecommendData with a page number. The task reports
 * back through recommendTaskListener, which turns the result code into a list plus an isEnd flag.
 * onDestroy releases the listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.RecommendNewUserTask;

import java.util.ArrayList;

public class RecommendNewUserLayoutFrame extends BaseTaskLayout {
	private TaskListener<ArrayList<UserVo>> recommendTaskListener = new TaskListener<ArrayList<UserVo>>() {

		@Override
		public void onResult(TaskResult<ArrayList<UserVo>> result) {
			super.onResult(result);

			// Code 1 delivers a page with more to follow (isEnd false). Code 11 delivers the final
			// page with its data (isEnd true). Code -2 passes null with isEnd true. Any other code
			// reaches no hook after the base handling.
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

	public RecommendNewUserLayoutFrame(Context context) {
		super(context);

	}

	public RecommendNewUserLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onDestroy() {
		recommendTaskListener.onDestroy();
	}

	/**
	 * Returns true unconditionally, so the value only says a request was started; the rows arrive
	 * later, asynchronously, via recommendTaskListener, which is passed in both listener slots of
	 * the task.
	 */
	protected boolean getRecommendData(int pageNum) {
		new RecommendNewUserTask(context, recommendTaskListener,
				recommendTaskListener, TaskKey.RECOMMEND_NEWUSER_TASK)
				.commit(pageNum);
		return true;
	}

	/**
	 * 当分页结束时：列表数据为null，recover（null，true，"错误信息"）
	 * @param entity
	 *            返回用户列表
	 * @param isEnd
	 *            分页查询条件（true反馈最后一页，false,可继续分页）
	 * @param msg
	 *            任务反馈的描述信息
	 */
	protected void returnRecommendData(ArrayList<UserVo> entity,
			boolean isEnd, String msg) {
	}
}
