/*
 * Logs in with a QQ open id through AccountManager and reports a Boolean result. commit stores the
 * id under "openid", and doInBackground reads that key from params[0]. Only the key string has to
 * match; the parameter name oppenId plays no part.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class QQLoginTask extends BaseTask<Boolean> {
	private AccountManager accountManager = null;

	public QQLoginTask(Context context,
			TaskPreListener<Boolean> preListener,
			TaskPostListener<Boolean> postListener, Integer key) {
		super(context, preListener, postListener, key);
		accountManager = AccountManager.getInstance();
	}

	public void commit(String oppenId) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("openid", oppenId);
		execute(taskParams);
	}

	@Override
	protected TaskResult<Boolean> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		String openId = taskParams.getString("openid");
		// A null or empty id is not checked here and reaches qqLogin as given.
		return accountManager.qqLogin(openId);
	}
}
