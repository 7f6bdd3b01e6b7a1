/*
 * Decides before a task runs whether it proceeds; returning false cancels it.
 */
package com.fentetix.blty.task;

/**
 * 请求准备前调用类
 */
public interface TaskPreListener<T> {
	public boolean preExecute(BaseTask<T> task, Integer taskKey);
}
