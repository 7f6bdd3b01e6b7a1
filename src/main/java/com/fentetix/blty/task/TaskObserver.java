/*
 * Broadcasts a task key so the matching registered task cancels itself.
 */
package com.fentetix.blty.task;

import java.util.Observable;

/**
 * 任务观察者对象
 */
public class TaskObserver extends Observable {

	/**
	 * 取消任务
	 */
	public void cancelTask(Integer taskKey) {
		// Without setChanged, notifyObservers sends nothing.
		this.setChanged();
		this.notifyObservers(taskKey);
	}
}
