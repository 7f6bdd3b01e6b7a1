/*
 * Carries the outcome of an asynchronous task: which task produced it, a result code, a message,
 * typed data and any exception, each with a getter and setter.
 */
package com.fentetix.blty.task;

/**
 * 异步任务结果
 * code: 1 成功, 11 最后一页, -1 失败(msg), -2 没有数据, -3 异常(exception)
 */
public class TaskResult<T> {

	/**
	 * Stays -1 until a task key is set.
	 */
	private Integer taskKey = -1; // 任务Key

	/**
	 * 0 is the default and is not one of the codes listed above, so an unset result reads as none
	 * of them.
	 */
	private int code = 0; // 结果码

	private String msg = null; // 提示信息

	private T data = null; // 结果数据

	private Exception exception = null; // 异常

	public Integer getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(Integer taskKey) {
		this.taskKey = taskKey;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 错误提示,即失败时的msg
	 */
	public String getErrorMsg() {
		// Returns the same field as getMsg; there is no separate error field.
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
