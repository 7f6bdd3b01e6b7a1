/*
 * Base for layouts that run background tasks, supplying TaskListener as both the pre-run gate and
 * the result receiver of a task. Before a task runs, preExecute registers it with the shared
 * BaseApplication.taskObserver and records it under its key; results then arrive in onResult, and
 * onDestroy cancels each key the listener has recorded. Failures are routed to the taskFailure
 * hook.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.tools.StringTool;

import java.util.HashMap;
import java.util.Set;

/**
 * 继承FrameLayout，添加监听异步任务规则
 */
public class BaseTaskLayout extends FrameLayout {

	public BaseTaskLayout(Context context) {
		super(context);
	}
	public BaseTaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void taskFailure(){}
	
	/** 
	 * 封装观察者客户端和 onPostExecute 数据<br>
	 * (preListener, onResult, onDestroy）
	 */ 
	public class TaskListener<T> implements TaskPreListener<T>, TaskPostListener<T> {
		
		/** 按任务key注册的任务，同一key的任务正在运行时不再执行新的任务 */
		protected HashMap<Integer, BaseTask<T>> taskMap = new HashMap<Integer, BaseTask<T>>();
		
		protected TaskListener(){}
		
		/** onResult 前的预监听; true -> 注册并执行该任务; false -> 同key任务正在运行，不执行 */
		@Override
		public boolean preExecute(BaseTask<T> task, Integer taskKey) {
			boolean isTask = false;
			BaseTask<T> lastTask = taskMap.get(taskKey);
			// A new task is refused while the last one stored under the same key is RUNNING; the
			// check is per listener instance, since each listener has its own map.
			if (lastTask != null && lastTask.getStatus() == AsyncTask.Status.RUNNING) {
				isTask = false;
			} else {
				BaseApplication.taskObserver.addObserver(task);
				taskMap.put(taskKey, task);
				isTask = true;
			}
			return isTask;
		}
		
		/** 任务处理后的，返回结果 */
		@Override
		public void onResult(TaskResult<T> task) {
			// Only -3 (exception) and -1 (message, toasted when not empty) are handled here; other
			// codes are left to the subclass overrides, which call this first.
			switch (task.getCode()) {
			case -3:// 异常
				BaseApplication.handlerException(task.getException());
				taskFailure();
				break;
			case -1:
				if (!StringTool.isEmpty(task.getMsg())) {
					showToastMsg(task.getMsg());
				}
				taskFailure();
				break;
			}
		}

		/** 取消多个任务的异步处理 */
		public void onDestroy() {
			if (taskMap!=null && !taskMap.isEmpty()) {
				Set<Integer> keySet = taskMap.keySet();
				for (Integer key : keySet)
					BaseApplication.taskObserver.cancelTask(key);
			}
		}
	}
}
