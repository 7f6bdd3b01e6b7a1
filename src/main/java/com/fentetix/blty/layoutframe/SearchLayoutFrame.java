/*
 * Runs a paged user search and reports each page through the overridable returnSearchData hook.
 * getSearchData chooses between a condition-based search and an identity-based one. Both share one
 * listener and one task key, so results from either search reach the same hook in the same form.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SearchByIdentityTask;
import com.fentetix.blty.task.impl.SearchTask;

import java.util.ArrayList;

public class SearchLayoutFrame extends BaseTaskLayout {
	private TaskListener<ArrayList<UserVo>> searchTaskListener = new TaskListener<ArrayList<UserVo>>() {

		@Override
		public void onResult(TaskResult<ArrayList<UserVo>> result) {
			super.onResult(result);

			// Code 1 gives a page with more to follow (isEnd false), code 11 gives the last page
			// with data, and -2 sends null with isEnd true; other codes stop after the base
			// handling.
			switch (result.getCode()) {
			case 1:
				returnSearchData(result.getData(), result.getMsg(), false);
				break;
			case 11:
				returnSearchData(result.getData(), result.getMsg(), true);
				break;
			case -2:
				returnSearchData(null, result.getMsg(), true);
				break;
			}
		}
	};

	public SearchLayoutFrame(Context context) {
		super(context);

	}

	public SearchLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onDestroy() {
		searchTaskListener.onDestroy();
	}

	protected boolean getSearchData(String userIdentity, SearchCondition entity, int pageNum) {
		// A null userIdentity runs the condition search with entity and pageNum. Any non-null
		// identity, even an empty one, runs the identity search and ignores entity. The method
		// returns true either way.
		if (userIdentity==null) {
			new SearchTask(context, searchTaskListener,
					searchTaskListener, TaskKey.SEARCH_TASK).commit(entity , pageNum);
		} else {
			new SearchByIdentityTask(context, searchTaskListener,
					searchTaskListener, TaskKey.SEARCH_TASK).commit(userIdentity, pageNum);
		}

		return true;
	}

	/**
	 * 当分页结束时：列表数据为null，recover（null，"错误信息"，true）
	 * @param entity
	 *            返回用户列表
	 * @param msg
	 *            任务反馈的描述信息
	 * @param isEnd
	 *            分页查询条件（true反馈最后一页，false,可继续分页）
	 */
	protected void returnSearchData(ArrayList<UserVo> entity,
			String msg, boolean isEnd) {
	}
}
