/*
 * Sends a new push switch value through PushSwitchManager and returns the resulting PushSwitch.
 * commit stores the int under "pushSwitch", and doInBackground reads it back from params[0] with
 * getInt before calling setPushSwitch.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.PushSwitch;
import com.fentetix.blty.manager.PushSwitchManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class PushSwitchUpdateTask extends BaseTask<PushSwitch> {
	private PushSwitchManager manager = null;

	public PushSwitchUpdateTask(Context context,
			TaskPreListener<PushSwitch> preListener,
			TaskPostListener<PushSwitch> postListener, Integer key) {
		super(context, preListener, postListener, key);
		manager = PushSwitchManager.getInstance();
	}

	public void commit(int pushSwitch) {
		TaskParams params = new TaskParams();
		params.put("pushSwitch", pushSwitch);
		execute(params);
	}

	@Override
	protected TaskResult<PushSwitch> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		int pushSwitch = taskParams.getInt("pushSwitch");
		// The value is forwarded unchecked, and the meaning of each int is set by
		// PushSwitchManager. The returned PushSwitch is whatever the manager hands back, not the
		// input echoed.
		return manager.setPushSwitch(pushSwitch);
	}
}
