/*
 * Loads pages of recent visitors and deletes visitors, passing results to two overridable hooks.
 * getVisitorData commits a list task, and its listener maps reply codes to returnVisitorData with
 * a last-page flag. deleteVisitorData queues the caller's row data in delArray before committing a
 * delete task. The delete listener takes the oldest queued entry for each reply, so
 * deleteVisitorDataResult gets back the rows that request was started for. onDestroy tears down
 * both listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.VisitorDeleteTask;
import com.fentetix.blty.task.impl.VisitorListTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最近访客相关功能父类
 */
public class VisitorLayoutFrame extends BaseTaskLayout {
	
	public VisitorLayoutFrame(Context context) {
		super(context);
	}

	public VisitorLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		visitorGetTaskListener.onDestroy();
		visitorDeleteTaskListener.onDestroy();
	}
	
	
	
	////////////////////////////////////////////////获取最近访客////////////////////////////////////////////
	private TaskListener<ArrayList<UserVo>> visitorGetTaskListener = new TaskListener<ArrayList<UserVo>>() {
		public void onResult(TaskResult<ArrayList<UserVo>> taskResult) {
			super.onResult(taskResult);
			// Code 1 is a page with more to follow, 11 a final page with data, and -2 a final page
			// with no list; any other code calls no hook.
			switch (taskResult.getCode()) {
			case 1: {
				returnVisitorData(taskResult.getData(), taskResult.getMsg(), false);
				break;
			}
			case 11: {
				returnVisitorData(taskResult.getData(), taskResult.getMsg(), true);
				break;
			}
			case -2: {
				returnVisitorData(null, taskResult.getMsg(), true);
				break;
			}
			}

		};
	}; 
	
	/**
	 * 最近访客处理
	 * @return
	 */
	protected boolean getVisitorData(int pageIndex) {
		new VisitorListTask(context, visitorGetTaskListener, visitorGetTaskListener, TaskKey.VISITOR_LIST_TASK).commit(pageIndex);
		return true;
	}

	/**
	 * 返回最近访客列表
	 * @param list    列表数据
	 * @param msg
	 * @param last    是否是最后一页
	 */
	protected void returnVisitorData(ArrayList<UserVo> list, String msg, boolean last) {
		
	}
	
	

	////////////////////////////////////////////////删除访客////////////////////////////////////////////
	
	
	/**用来存放要删除的数据**/
	private ArrayList<ArrayList<HashMap<String, Object>>> delArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
	
	private TaskListener<Void> visitorDeleteTaskListener = new TaskListener<Void>() {
		public void onResult(TaskResult<Void> taskResult) {
			ArrayList<HashMap<String, Object>> array = null;
			// Each reply, whatever its code, removes the oldest queued entry, so entries and
			// replies pair up in commit order; if the queue is empty, array stays null.
			if (delArray.size() > 0) {
				array = delArray.get(0);
				delArray.remove(0);
			}
			super.onResult(taskResult);
			switch (taskResult.getCode()) {
			case 1: {
				deleteVisitorDataResult(array, taskResult.getMsg());
				break;
			}
			}

		};
	}; 
	
	/**
	 * 删除最近访客处理
	 * @return
	 */
	protected boolean deleteVisitorData(String userIds, ArrayList<HashMap<String, Object>> array) {
		// Queued before the commit so the entry is already in place when the matching reply is
		// handled.
		delArray.add(array);
		new VisitorDeleteTask(context, visitorDeleteTaskListener, visitorDeleteTaskListener, TaskKey.VISITOR_DELETE_TASK).commit(userIds);
		return true;
	}

	/**
	 * 返回删除的访客列表信息
	 * @param array
	 * @param msg
	 */
	protected void deleteVisitorDataResult(ArrayList<HashMap<String, Object>> array, String msg) {
		
	}
	
}
