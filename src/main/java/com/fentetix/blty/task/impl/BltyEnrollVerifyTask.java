/*
 * Verifies an enrollment in the background. It sends a mobile number and a verification code
 * through UserManager.verifyBltyEnroll, and the Integer result goes to the post-listener.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * 报名验证
 */
public class BltyEnrollVerifyTask extends BaseTask<Integer> {
	private UserManager userManager = null;

	public BltyEnrollVerifyTask(Context context,
			TaskPreListener<Integer> taskPreListener,
			TaskPostListener<Integer> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	/**
	 * 提交报名验证
	 * 
	 * @param mobile
	 *            手机号
	 * @param verifyCode
	 *            验证码
	 */
	public void commit(String mobile, String verifyCode) {
		// Both values must be non-null, because getString in doInBackground calls toString on
		// them.
		TaskParams params = new TaskParams();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		execute(params);
	}

	@Override
	protected TaskResult<Integer> doInBackground(TaskParams... params) {
		// The mobile is passed first and the code second.
		return this.userManager.verifyBltyEnroll(
				params[0].getString("mobile"),
				params[0].getString("verifyCode"));
	}

}
