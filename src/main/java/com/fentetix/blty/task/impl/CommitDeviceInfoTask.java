/*
 * Sends a device serial number to SysManager.insertInstallRecord on a background thread. The
 * Void-typed result carries only status and message to the post-listener.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.SysManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * 提交设备信息
 */
public class CommitDeviceInfoTask extends BaseTask<Void> {

	private SysManager manager = null;

	public CommitDeviceInfoTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.manager = SysManager.getInstance();
	}

	/**
	 * 提交设备序列号
	 */
	public void commit(String deviceSerialNumber) {
		TaskParams params = new TaskParams();
		// The serial must be non-null, because getString in doInBackground calls toString on it.
		params.put("deviceSerialNumber", deviceSerialNumber);
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		return manager.insertInstallRecord(params[0]
				.getString("deviceSerialNumber"));
	}

}
