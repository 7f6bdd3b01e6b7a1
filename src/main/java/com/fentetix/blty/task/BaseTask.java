/*
 * Base class for the app's background tasks. Before a task runs, its pre-listener may veto it. A
 * finished result is stamped with the task key and handed to the post-listener on the UI thread.
 * As an Observer, the task cancels itself when notified with its own key.
 */
package com.fentetix.blty.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

/**
 * 异步任务基类
 */
public abstract class BaseTask<T> extends
		AsyncTask<TaskParams, Object, TaskResult<T>> implements Observer {
	// 任务Key
	protected Integer taskKey = -1;

	// 上下文对象
	protected Context context = null;

	// 任务前回调对象
	protected TaskPreListener<T> taskPreListener = null;

	// 任务后回调对象
	protected TaskPostListener<T> taskPostListener = null;

	public BaseTask(Context context, TaskPreListener<T> taskPreListener,
			TaskPostListener<T> taskPostListener, Integer taskKey) {
		this.context = context;
		this.taskPreListener = taskPreListener;
		this.taskPostListener = taskPostListener;
		this.taskKey = taskKey;
	}

	/**
	 * 任务提交前调用
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A false answer cancels the task, so neither onPostExecute nor the post-listener is
		// reached.
		if (!this.taskPreListener.preExecute(this, this.taskKey)) {
			cancel(false);
		}
	}

	/**
	 * 任务提交后调用
	 */
	@Override
	protected void onPostExecute(TaskResult<T> result) {
		super.onPostExecute(result);
		if (result != null) {
			result.setTaskKey(this.taskKey);
		}

		// A null result is still passed on, without a key.
		this.taskPostListener.onResult(result);
	}

	/**
	 * 接受Observer消息
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The key match is null-safe: a null key matches only a null notification.
		if (this.taskKey == null ? data == null : this.taskKey.equals(data)) {
			// Only a running task is interrupted; a pending or finished task ignores the notice.
			if (this.getStatus() == Status.RUNNING) {
				this.cancel(true);
			}
		}
	}
}
