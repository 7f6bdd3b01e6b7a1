/*
 * Recovers a password from an email address or mobile number typed by the user. The input is first
 * checked against both formats, and only then is a UserPasswordRecoverTask committed. The
 * listener's result code 1 decides the next step from the returned data. Data 2 means a code was
 * sent to the phone, so PasswordSetActivity opens with the number and this activity finishes. Data
 * 1 means a link went to the mailbox, and any other data shows the server message.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.PasswordSetActivity;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.layoutframe.PwdRecoverLayoutFrame;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.UserPasswordRecoverTask;
import com.fentetix.blty.tools.VerifyTools;
import com.fentetix.blty.view.more.TopView;

public class PwdRecoverLayout extends PwdRecoverLayoutFrame {
	
	private Context mContext = null;
	private EditText textEmail = null;//Email或手机号输入框
	
	public PwdRecoverLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.pwdrecover_layout, this);
		this
			.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		viewInit();
	}
	
	public PwdRecoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.pwdrecover_layout, this);
		viewInit();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(new TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("密码找回");
	}
	
	/**
	 * 组件初始化
	 */
	private void viewInit() {
		textEmail = (EditText)findViewById(R.id.edit_email);
		View sendResultBtn = findViewById(R.id.button_submit);
		sendResultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog appears only when pwdRecover returns true, which is after the
				// task has been committed; bad input gets a toast and no dialog.
				if(pwdRecover(textEmail.getText().toString())) {
					LoadingDialog.showLoading(context, R.string.loading_msg_upload);
				}
			}
		});
	}
	
	/**
	 * 密码找回提交事件
	 * 
	 * @param email
	 * @return
	 */
	protected boolean pwdRecover(String email) {
		boolean ret = true;
		//邮箱或手机号码格式检查
		if (!VerifyTools.isEmail(email) && !VerifyTools.isMobileNO(email)) {
			// Input passes if it matches either format, so it is rejected only when it is neither
			// an email address nor a mobile number.
			showToastMsg("邮箱或手机号码格式有误！");
			ret = false;
		}
		else {
			(new UserPasswordRecoverTask(context, verificationTaskListener, verificationTaskListener,
					TaskKey.PASSWORD_RECOVER_TASK)).commit(email);
		}
		return ret;
	}
	
	//任务失败
	@Override
	protected void taskFailure() {
		// Dismisses the loading dialog on failure, in addition to the base handling.
		super.taskFailure();
		LoadingDialog.dismissLoading();
	}
	
	//密码找回Listener
	private BaseTaskLayout.TaskListener<Integer> verificationTaskListener =
			new BaseTaskLayout.TaskListener<Integer>() {
		@Override
		public void onResult(TaskResult<Integer> result) {
			super.onResult(result);
			switch (result.getCode()) {
				case -1: //返回失败
					// The failure case only closes the dialog; no message is shown here.
					LoadingDialog.dismissLoading();
					break;
				case 1: //验证信息处理显示
					LoadingDialog.dismissLoading();
					// 手机找回密码
					if (result.getData().equals( "2" ) || result.getData() == 2) {
						showToastMsg("找回密码手机验证码已发送,请注意查收!");
						// The number is read from the input field at the time the result arrives
						// and passed under the "mobileNum" key.
						Intent intent = new Intent(mContext, PasswordSetActivity.class);
						intent.putExtra("mobileNum", textEmail.getText().toString());
						// The recover screen is finished after the new one starts, so going back
						// does not return to it; the cast requires an Activity context.
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					} else if (result.getData().equals( "1" ) || result.getData() == 1)// email找回密码
					{
						// This case stays on the screen, because the user goes on from the emailed
						// link.
						showToastMsg("找回密码链接已发送到邮箱中,请注意查收!");
					} else if (!TextUtils.isEmpty(result.getMsg())) {
						// Any other data falls back to the server message, if one was given.
						showToastMsg(result.getMsg());
					}
					break;
			}
		}
	};
	
	//设置顶部Button事件类
	private class TopOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_button_left:
				((Activity) context).finish();
				break;
			}
		}
	}
	
	//销毁组件
	@Override
	public void onDestroy() {
		// Detaches the task listener when the layout is destroyed.
		verificationTaskListener.onDestroy();
	}
	
}
