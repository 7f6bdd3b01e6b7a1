/*
 * Receives a finished task's result, stamped with its task key.
 */
package com.fentetix.blty.task;

/**
 * 请求完成后调用类
 */
public interface TaskPostListener<T> {
	public void onResult(TaskResult<T> result);
}
