/*
 * Checks a mobile number and verification code for registration in the background. commit stores
 * both strings under fixed keys and starts the task; doInBackground passes them to
 * AccountManager.verifyMobileRegister and returns its TaskResult. That result holds a string map,
 * and its keys are defined by AccountManager.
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

public class VerifyMobileRegisterTask extends BaseTask< HashMap<String, String> >
{
	private AccountManager accountManager = null;
	
	public VerifyMobileRegisterTask(
			Context context,
			TaskPreListener<HashMap<String, String>> taskPreListener,
			TaskPostListener<HashMap<String, String>> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		accountManager = AccountManager.getInstance();
	}
	
	public void commit(String mobile, String verifyCode)
	{
		TaskParams params = new TaskParams();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<HashMap<String, String>> doInBackground(
			TaskParams... params) {

		// Both values come from the single TaskParams built by commit; a task started any other
		// way has no params[0] and throws.
		return accountManager.verifyMobileRegister(params[0].getString("mobile"), params[0].getString("verifyCode"));
	}

}
