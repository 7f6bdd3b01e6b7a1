/*
 * Submits an enrollment form in the background: name, mobile, email and an optional photo file.
 * The fields are packed into TaskParams and passed to UserManager.bltyEnroll, whose Integer result
 * reaches the post-listener.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.io.File;

/**
 * 报名提交的任务
 */
public class BltyEnrollTask extends BaseTask<Integer> {

	private UserManager userManager = null;

	public BltyEnrollTask(Context context,
			TaskPreListener<Integer> taskPreListener,
			TaskPostListener<Integer> taskPostListener, Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);

		this.userManager = UserManager.getInstance();
	}

	/**
	 * 任务提交接口
	 * 
	 * @param realname
	 *            姓名
	 * @param mobile
	 *            手机号
	 * @param email
	 *            邮箱
	 * @param photo
	 *            照片
	 */
	public void commit(String realname, String mobile, String email, File photo) {
		TaskParams params = new TaskParams();
		// The text fields must be non-null, because doInBackground reads them with getString,
		// which calls toString on the stored value.
		params.put("realname", realname);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("photo", photo);

		execute(params);
	}

	@Override
	protected TaskResult<Integer> doInBackground(TaskParams... params) {
		// The photo is read with get rather than getString and cast back to File, so a null photo
		// passes through as null.
		return this.userManager.bltyEnroll(params[0].getString("realname"),
				params[0].getString("mobile"), params[0].getString("email"),
				(params[0].get("photo") == null) ? null
						: (File) params[0].get("photo"));
	}

}
