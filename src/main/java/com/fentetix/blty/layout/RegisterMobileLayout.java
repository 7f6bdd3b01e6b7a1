/*
 * First step of mobile registration: reads a phone number, checks it locally with VerifyTools and
 * submits it through CommitMobileRegisterTask. The task reports back to registerTaskListener,
 * which passes code-1 results to sendSuccess. sendSuccess routes on the server's isVerified value
 * to the code-entry screen, the details form or a login prompt. The Context is cast to Activity to
 * finish the screen, so this layout must be created with an Activity context.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.RegisterActivity;
import com.fentetix.blty.activity.RegisterValidateActivity;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.DialogCallbackInterface;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.CommitMobileRegisterTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.VerifyTools;

import java.util.HashMap;

public class RegisterMobileLayout extends BaseTaskLayout implements android.view.View.OnClickListener{

	/**
	 * Kept from the constructor and cast to Activity in onClick and sendSuccess, so it must be an
	 * Activity.
	 */
	private Context mContext = null;
	private Button back = null;
	private Button mobileBut = null;
	private Button emailBut = null;
	private EditText mobileText = null;
	private Button nextBut = null;
	
	public RegisterMobileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.register_mobile, this);
		initLayout();
	}
	
	/**
	 * Used when the layout is built in code: with no XML attributes it sets FILL_PARENT
	 * LinearLayout params itself, which the attrs constructor leaves to the inflated XML.
	 */
	public RegisterMobileLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.register_mobile, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initLayout();
	}

	/**
	 * Binds the inflated register_mobile views and sends the clicks of all four buttons to
	 * onClick; it runs after inflate, since findViewById can only find views that are already
	 * attached.
	 */
	@Override
	public void initLayout() {
		back = (Button)findViewById(R.id.register_mobile_back);
		mobileBut = (Button)findViewById(R.id.mobileRegister);
		emailBut = (Button)findViewById(R.id.emailRegister);
		mobileText = (EditText)findViewById(R.id.registerNumber);
		nextBut = (Button)findViewById(R.id.nextButton);
		
		back.setOnClickListener(this);
		mobileBut.setOnClickListener(this);
		emailBut.setOnClickListener(this);
		nextBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the host Activity, and email opens RegisterActivity without finishing this
		// one. mobileRegister has no case and falls to default.
		switch (v.getId()) {
		case R.id.register_mobile_back:
			((Activity)mContext).finish();
			break;
		case R.id.emailRegister:
			ActivityIntentTools.gotoActivity(mContext, RegisterActivity.class);
			break;
		case R.id.nextButton:
			validateInfo();
			break;
		default:
			break;
		}
	}
	
	/*****验证手机号是否正确*****/
	private void validateInfo(){
		// Null or empty text shows the empty-number dialog. Only a non-empty number that passes
		// VerifyTools.isMobileNO is submitted.
		if (mobileText.getText() != null && mobileText.getText().length() >= 0 && !"".equalsIgnoreCase(mobileText.getText().toString())) {
			if (!VerifyTools.isMobileNO(mobileText.getText().toString())) {
				DialogTools.showMessgeDialog(mContext, "提示信息", "手机号码输入错误");
			} else {
				// The same listener fills both listener slots, and TaskKey.USER_MOBILE_REG_TASK
				// tags the request; the result arrives in registerTaskListener.onResult.
				new CommitMobileRegisterTask(mContext, registerTaskListener, registerTaskListener, TaskKey.USER_MOBILE_REG_TASK).commit(mobileText.getText().toString());
			}
		} else {
			DialogTools.showMessgeDialog(mContext, "提示信息", "输入手机号不能为空");
		}
	}
	
	/*****处理手机号提交结果******/
	private void sendSuccess(HashMap<String, String> backData){
		// "0" means a code was sent, so RegisterValidateActivity opens; "1" goes straight to
		// RegisterActivity; "-1" offers login; any other value does nothing. The number forwarded
		// is the server's "mobile" value, not the typed text.
		if (backData.get("isVerified").equalsIgnoreCase("0")) {
			Toast.makeText(mContext, "验证码已发送,请注意查收!", Toast.LENGTH_SHORT).show();
			// The next screen is started before this Activity finishes, so Back does not return to
			// this step.
			Intent intent = new Intent(mContext, RegisterValidateActivity.class);
			intent.putExtra("mobileNumber", backData.get("mobile"));
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		} else if (backData.get("isVerified").equalsIgnoreCase("1")) {
			Toast.makeText(mContext, "手机验证通过,请填写详细资料!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("mobileNumber", backData.get("mobile"));
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		} else if (backData.get("isVerified").equalsIgnoreCase("-1")) {
			// The dialogBreak callback opens LoginActivity and leaves this screen open.
			DialogTools.showLoginDialog(mContext, "提示信息", "取消", "登录", "账号已经存在是否登陆", new DialogCallbackInterface() {
				
				@Override
				public void dialogBreak() {
					ActivityIntentTools.gotoActivity(mContext, LoginActivity.class);
				}
			});
		}
	} 
	
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * exists before any click can submit. super.onResult runs first; only code 1 reaches
	 * sendSuccess.
	 */
	private TaskListener<HashMap<String, String>> registerTaskListener = new TaskListener<HashMap<String,String>>() {

		@Override
		public void onResult(TaskResult<HashMap<String, String>> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				sendSuccess(result.getData());
				break;
			default:
				break;
			}
		}
		
	};
	
}
