/*
 * Reads the push switch setting from PushSwitchManager and hands back its TaskResult. No input is
 * needed, so commit calls execute with no TaskParams.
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

public class PushSwitchGetTask extends BaseTask<PushSwitch> {
	private PushSwitchManager manager = null;

	public PushSwitchGetTask(Context context,
			TaskPreListener<PushSwitch> preListener,
			TaskPostListener<PushSwitch> postListener, Integer key) {
		super(context, preListener, postListener, key);
		manager = PushSwitchManager.getInstance();
	}

	public void commit() {
		execute();
	}

	@Override
	protected TaskResult<PushSwitch> doInBackground(TaskParams... params) {
		// params is never read here, which is what lets the argument-free execute() in commit
		// work. Code added here must not index params[0].
		return manager.getPushSwitch();
	}
}
