/*
 * Handles sign-in by account and password or by QQ openid, then runs post-login work. A successful
 * password login, or a QQ login with a false flag, leads to userLoginRecover, which requests email
 * templates for the logged-in user's gender and starts the push service. A QQ login with a true
 * flag instead opens QQRegisterActivity and finishes the hosting activity. Templates that come
 * back non-empty are stored in BaseApplication.listData.
 */
package com.fentetix.blty.layoutframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.QQRegisterActivity;
import com.fentetix.blty.androidpn.client.ServiceManager;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailTemplateTask;
import com.fentetix.blty.task.impl.QQLoginTask;
import com.fentetix.blty.task.impl.UserLoginTask;
import com.fentetix.blty.tools.VerifyTools;

import java.util.ArrayList;

/**
 * 登录 Layout 框架层
 */
public class LoginLayoutFrame extends BaseTaskLayout {

	public LoginLayoutFrame(Context context) {
		super(context);
	}
	public LoginLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 登录 监听
	private TaskListener<Void> loginTaskListener = new TaskListener<Void>() {
		@Override
		public void onResult(TaskResult<Void> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				userLoginRecover(task.getMsg());
				break;
			}
		}
	};

	// 邮件模板 监听
	private TaskListener<ArrayList<String>> emailTemplateTaskListener = new TaskListener<ArrayList<String>>() {
		@Override
		public void onResult(TaskResult<ArrayList<String>> task) {
			super.onResult(task);
			switch (task.getCode()) {
			case 1:
				saveEmailTemplate(task.getData());
				break;
			}
		}
	};
	
	// QQ登录 监听: 首次登录时完善资料,否则已登录
	private TaskListener<Boolean> qqLoginTaskListener = new TaskListener<Boolean>() {
		@Override
		public void onResult(TaskResult<Boolean> task) {
			super.onResult(task);
			// With code 1, a true flag opens QQRegisterActivity and finishes the host, which needs
			// context to be an Activity; a false flag takes the normal post-login path.
			if (task.getCode() == 1 && task.getData()) {
				context.startActivity(new Intent(context, QQRegisterActivity.class));
				((Activity) context).finish();
			} else if (task.getCode() == 1) {
				userLoginRecover(task.getMsg());
			}
		}
	};

	/** QQ授权后以openid登录 */
	public void qqLogin() {
		// No QQ login task starts unless BaseApplication.satisfyConditions() allows it, and
		// nothing is reported back in that case.
		if (BaseApplication.satisfyConditions()) {
			new QQLoginTask(context, qqLoginTaskListener, qqLoginTaskListener, TaskKey.QQ_LOGIN_TASK).commit(BaseApplication.openid);
		}
	}

	@Override
	public void onDestroy() {
		loginTaskListener.onDestroy();
	}

	/**
	 * 用户登录
	 * @param account 账号
	 * @param password 密码
	 */
	protected boolean userLogin(String account, String password) {
		boolean isTask = false;
		// Checks run in order: both fields present, password length 6 to 20 inclusive, then
		// account an email or passing verifyNumber; a 5-character password is rejected with
		// login_error before the account is examined.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			// 登录失败提示
			showToastMsg(R.string.login_null);
		} else if (password.length()<6 || password.length()>20) {
			showToastMsg(R.string.login_error);
		} else if (!VerifyTools.isEmail(account) && !VerifyTools.verifyNumber(account)) {
			showToastMsg("请输入有效的帐号");
		} else {
			isTask = true;
			// The password is handed to loginPullService before the login request is sent.
			BaseApplication.loginPullService.setPassword(password);
			new UserLoginTask(context, loginTaskListener, loginTaskListener, TaskKey.USER_LOGIN_TASK).commit(account, password);
		}
		return isTask;
	}
	
	/**
	 * 邮件模板
	 * @return boolean
	 */
	private boolean loadEmailTemplate(String gender) {
		new EmailTemplateTask(context, emailTemplateTaskListener, emailTemplateTaskListener, TaskKey.EMAIL_TEMPLATE_TASK).commit(gender);
		return true;
	}
	
	/** 登录成功后的处理 */
	protected void userLoginRecover(String msg) {
		// 邮件模板
		loadEmailTemplate(BaseApplication.loginUser.getGender());
		// 启动推送服务
		loginPullService();
	}
	
	/** 邮件模板保存 */
	private void saveEmailTemplate(ArrayList<String> array) {
		// A null or empty template list leaves any previously stored templates in place.
		if (array!=null && array.size()>0)
			BaseApplication.listData = array;
	}
	
	/** 登陆 - 推送消息 */
	private void loginPullService() {
		new ServiceManager(context).startService();
	}
}
