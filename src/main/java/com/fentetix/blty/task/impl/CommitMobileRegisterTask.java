/*
 * Starts mobile-number registration in the background through AccountManager.commitMobileRegister.
 * The returned string map reaches the post-listener inside the TaskResult.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.HashMap;

/**
 * 手机号注册
 */
public class CommitMobileRegisterTask extends
		BaseTask<HashMap<String, String>> {

	/**
	 * Shared AccountManager, taken once in the constructor and then used from the background
	 * thread.
	 */
	private AccountManager accountManager = null;

	public CommitMobileRegisterTask(Context context,
			TaskPreListener<HashMap<String, String>> taskPreListener,
			TaskPostListener<HashMap<String, String>> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.accountManager = AccountManager.getInstance();
	}

	public void commit(String mobile) {
		TaskParams params = new TaskParams();
		// Stored as given and read back with getString; a null mobile would throw there.
		params.put("mobile", mobile);
		execute(params);
	}

	@Override
	protected TaskResult<HashMap<String, String>> doInBackground(
			TaskParams... params) {
		return accountManager
				.commitMobileRegister(params[0].getString("mobile"));
	}

}
