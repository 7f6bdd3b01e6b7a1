/*
 * Validates the old and new password and shows a toast for the first rule broken. Only when all
 * rules pass does it commit a password-edit task, whose listener calls pwdEditRecover with the
 * message on result code 1.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.UserPasswordEditTask;
import com.fentetix.blty.tools.VerifyTools;

/**
 * 修改密码
 */
public class PwdEditLayoutFrame extends BaseTaskLayout {

	public PwdEditLayoutFrame(Context context) {
		super(context);
	}

	public PwdEditLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		pwdEditTaskListener.onDestroy();
	}

	// 修改密码
	protected boolean pwdEdit(String oldPwd, String newPwd) {
		// Returns true only when the task was committed, so a caller can tell a validation failure
		// from a submitted request.
		boolean proceed = false;

		if (TextUtils.isEmpty(oldPwd)) {
			showToastMsg(R.string.edit_oldpwd_null);
		} else if (TextUtils.isEmpty(newPwd)) {
			showToastMsg(R.string.edit_newpwd_null);
		} else if (oldPwd.length() < 6 || oldPwd.length() > 20) {
			showToastMsg(R.string.edit_oldpwd_error);
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			showToastMsg(R.string.edit_newpwd_error);
		} else if (!VerifyTools.verifyPasswordFormat(newPwd)) {
			showToastMsg(R.string.signup_password_format);
		} else {
			proceed = true;

			new UserPasswordEditTask(context, pwdEditTaskListener, pwdEditTaskListener, TaskKey.PASSWORD_EDIT_TASK)
					.commit(oldPwd, newPwd);
		}

		return proceed;
	}

	private TaskListener<Void> pwdEditTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				pwdEditRecover(result.getMsg());
				break;
			}
		}
	};

	protected void pwdEditRecover(String msg) {

	}
}
