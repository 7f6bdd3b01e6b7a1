/*
 * Wraps the followed-users list and unfollow requests in background tasks and passes their
 * outcomes to overridable hooks. getAttentionData starts a paged list fetch whose result codes
 * become data plus a last-page flag. deleteAttentionData queues the caller's row before starting a
 * delete, and the delete listener takes rows back off the front, so results are paired with rows
 * in the order the deletes were started.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.AttentionDeleteTask;
import com.fentetix.blty.task.impl.AttentionListTask;

import java.util.ArrayList;

/**
 * 关注 Layout 框架层
 */
public class AttentionLayoutFrame extends BaseTaskLayout {

	public AttentionLayoutFrame(Context context) {
		super(context);
	}
	public AttentionLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 关注获取列表 监听
	private TaskListener<ArrayList<UserVo>> attentionGetTaskListener = new TaskListener<ArrayList<UserVo>>() {
		@Override
		public void onResult(TaskResult<ArrayList<UserVo>> task) {
			super.onResult(task);
			// Code 11 is a final page with data, 1 a page with more to come, and -2 no data,
			// reported as a null last page; other codes get only the base handling.
			switch (task.getCode()) {
			case 11://最后一页
				returnAttentionData(task.getData(), task.getMsg(), true);
				break;
			case 1:
				returnAttentionData(task.getData(), task.getMsg(), false);
				break;
			case -2:
				returnAttentionData(null, task.getMsg(), true);
				break;
			}
		}
	};
	/** 数据列表 */
	protected void returnAttentionData(ArrayList<UserVo> list, String msg, boolean isLastPage){}
	
	// 删除记录 行号列表
	private ArrayList<Integer> rowList = new ArrayList<Integer>();
	// 关注删除 监听
	private TaskListener<Void> attentionDeleteTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> task) {
			// The row is dequeued before the base handling and whatever the code, so a failed
			// delete still uses up its row; if the queue is empty the row stays -1.
			int row = -1;
			if (rowList.size() > 0) {
				row = rowList.get(0);
				rowList.remove(0);// 删除列表
			}
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				deleteAttentionDataResult(row, task.getMsg());
				break;
			}
		}
	};
	/** 数据删除 */
	protected void deleteAttentionDataResult(int row, String msg){}
	
	@Override
	public void onDestroy() {
		attentionGetTaskListener.onDestroy();
		attentionDeleteTaskListener.onDestroy();
	}

	/**
	 * 获取关注列表
	 * @return boolean
	 */
	protected boolean getAttentionData(int pageIndex) {
		new AttentionListTask(context, attentionGetTaskListener, attentionGetTaskListener, TaskKey.ATTENTION_LIST_TASK).commit(pageIndex);
		return true;
	}
	
	/**
	 * 删除关注
	 * @param userId - 关注人id
	 * @return boolean
	 */
	protected boolean deleteAttentionData(String userId, int row) {
		rowList.add(row);// 添加到删除结果列表
		AttentionDeleteTask task = new AttentionDeleteTask(context, attentionDeleteTaskListener, attentionDeleteTaskListener, TaskKey.ATTENTION_DELETE_TASK);
		task.commit(userId);
		// A delete refused while another is still running gives no result, so its row leaves the queue.
		if (task.isCancelled()) {
			rowList.remove(rowList.size() - 1);
			return false;
		}
		return true;
	}
}
