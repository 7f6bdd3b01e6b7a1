/*
 * Sets a new password for a mobile number using an SMS verification code. submit checks the inputs
 * in a fixed order, and the first rule that fails picks one dialog message. If every check passes,
 * UserPasswordEditByMobileTask is committed with the number, the code and the password. A success
 * result finishes the activity. The number comes only from the two-argument constructor, so an
 * instance inflated from XML keeps mobileNum null.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.UserPasswordEditByMobileTask;
import com.fentetix.blty.tools.VerifyTools;

/**
 * 设置新密码
 * 
 */
public class PwdSetLayout extends BaseTaskLayout implements
		View.OnClickListener {

	private String mobileNum = null;
	private Context mContext = null;

	private Button backBut = null; // 返回
	private EditText newPwd = null; // 新密码
	private EditText verify = null; // 验证码
	private Button nextBut = null; // 下一步

	public PwdSetLayout(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.pwd_set, this);
		initLayout();
	}

	public PwdSetLayout(Context context, String mobileNum) {
		super(context);
		this.mContext = context;
		// Stored here for use in submit; no other method sets it.
		this.mobileNum = mobileNum;
		LayoutInflater.from(mContext).inflate(R.layout.pwd_set, this);
		this
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		initLayout();
	}

	@Override
	public void initLayout() {
		// Base initialisation runs before the views are looked up and wired.
		super.initLayout();
	
		backBut = (Button) findViewById(R.id.pwdset_back);
		newPwd = (EditText) findViewById(R.id.new_pass);
		verify = (EditText) findViewById(R.id.verify);
		nextBut = (Button) findViewById(R.id.nextBut);

		// The layout is its own click handler, and onClick tells the two buttons apart by id.
		backBut.setOnClickListener(this);
		nextBut.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.pwdset_back: // 返回
			((Activity) mContext).finish();
			break;
		case R.id.nextBut: // 提交密码
			submit(newPwd.getText().toString(),verify.getText().toString());
			break;
		}
	}
	
	//设置新密码
	private TaskListener<Void> verifyMobileTask = new TaskListener<Void>() {

		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case -1://失败
				// A failure with an empty message shows nothing and leaves the screen as it is.
				if (!TextUtils.isEmpty(result.getMsg())) {
					showToastMsg(result.getMsg());
					return;
				}
				break;
			case 1://成功
				// On success any message is optional, but the activity is finished either way.
				if (!TextUtils.isEmpty(result.getMsg())) {
					showToastMsg(result.getMsg());
				}
				((Activity) mContext).finish();
				break;
			}
					
		}
	};
	
		//提交验证检查
		private void submit(String pass, String verifyNum) {
			// -1 means no check failed, which the switch below routes to its default branch to
			// submit.
			int errorType = -1;
			// 密码为空
			if (TextUtils.isEmpty(pass)) {
				// The checks form one else-if chain, so only the first failure counts. For
				// example, an empty password with an empty code gives 1, not 5.
				errorType = 1;
			}
			// 密码格式错误
			else if (!VerifyTools.verifyPasswordFormat(pass)) {
				errorType = 2;
			}
			// 密码长度小于6位
			else if (pass.length() < 6) {
				// The length checks run only after the format check passes. A 5-character password
				// that passes the format check gives 3.
				errorType = 3;
			}
			// 密码长度大于20位
			else if (pass.length() > 20) {
				// A 21-character password gives 4, so the accepted length is 6 to 20 inclusive.
				errorType = 4;
			}
			//验证码为空
			else if (TextUtils.isEmpty(verifyNum)) {
				// The code is checked only for being empty, and only once the password has passed
				// every check.
				errorType = 5;
			}
			
			switch (errorType) {
			// 密码为空
			case 1:
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.passrecover_pass_null));
				break;
			// 密码格式错误
			case 2:
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_password_format));
				break;
			// 密码过短
			case 3:
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_password_short));
				break;
			// 密码过长
			case 4:
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_password_long));
				break;
			//验证码为空
			case 5:
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.passrecover_verify_null));
				break;
			// 验证成功，修改密码
			default:
				// The argument order is mobile number, verification code, then new password.
				new UserPasswordEditByMobileTask(mContext, verifyMobileTask, verifyMobileTask, TaskKey.USER_MOBILE_MODIFY_TASK).commit(this.mobileNum,verifyNum,pass);
				break;
			}
		}
}
