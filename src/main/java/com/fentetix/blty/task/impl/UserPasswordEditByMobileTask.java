/*
 * Resets the account password using a mobile number and a verification code, as a background task.
 * commit packs the three strings into one TaskParams under fixed keys and calls execute;
 * doInBackground reads them back from the first params entry and returns whatever TaskResult
 * AccountManager.editPasswordByMobile gives.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class UserPasswordEditByMobileTask extends BaseTask<Void> 
{
	private AccountManager accountManager = null;
	
	public UserPasswordEditByMobileTask(Context context,
			TaskPreListener<Void> taskPreListener,
			TaskPostListener<Void> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		accountManager = AccountManager.getInstance();
	}
	
	/**
	 * The key strings used here must match exactly the keys read back in doInBackground.
	 */
	public void commit(String mobile, String verifyCode, String newPassword)
	{
		TaskParams params = new TaskParams();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		params.put("newPassword", newPassword);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
	
		// Only params[0] is read, so the task must be started through commit; execute with no
		// params would throw ArrayIndexOutOfBoundsException here.
		return accountManager.editPasswordByMobile(params[0].getString("mobile"), params[0].getString("verifyCode"), 
				params[0].getString("newPassword"));
	}

}
