/*
 * Second step of mobile registration: shows the number passed in the starting Intent under
 * "mobileNumber" and submits it with the typed code through VerifyMobileRegisterTask.
 * verifyTaskListener routes code-1 results on verifyResult. "-1" asks for a code, "-2" offers to
 * resend through CommitMobileRegisterTask, whose result goes to registerTaskListener, and any
 * other value opens RegisterActivity. The Context is cast to Activity to read the Intent and to
 * finish, so it must be an Activity.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.RegisterActivity;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.DialogCallbackInterface;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.CommitMobileRegisterTask;
import com.fentetix.blty.task.impl.VerifyMobileRegisterTask;

import java.util.HashMap;

public class RegisterVerifyLayout extends BaseTaskLayout implements View.OnClickListener {

	private Context mContext = null;
	/**
	 * Read once in initLayout from the Intent extra. It stays null if the extra is absent and is
	 * passed on unchanged to both tasks and the next screen.
	 */
	private String mobileNumber = null;

	private Button backBut = null;
	private TextView numberTv = null;
	private EditText verifyNumber = null;
	private Button nextBut = null;

	public RegisterVerifyLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.register_validata, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initLayout();
	}

	public RegisterVerifyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.register_validata, this);
		initLayout();
	}

	@Override
	public void initLayout() {
		if (((Activity) mContext).getIntent() != null) {
			mobileNumber = ((Activity) mContext).getIntent().getStringExtra("mobileNumber");
		}

		backBut = (Button) findViewById(R.id.register_back);
		numberTv = (TextView) findViewById(R.id.mobileNumTv);
		verifyNumber = (EditText) findViewById(R.id.registerNumber);
		nextBut = (Button) findViewById(R.id.nextButton);

		numberTv.setText(mobileNumber);

		backBut.setOnClickListener(this);
		nextBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			((Activity) mContext).finish();
			break;
		case R.id.nextButton:
			validateNum();
			break;
		default:
			break;
		}
	}

	private void validateNum() {
		// Only emptiness is checked locally; whether the code is right is decided by the server
		// and handled in verifyTaskListener.
		if (TextUtils.isEmpty(verifyNumber.getText().toString())) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "验证码输入错误，请重新输入");
		} else {
			new VerifyMobileRegisterTask(mContext,
					verifyTaskListener, verifyTaskListener, TaskKey.USER_MOBILE_VERIFY_TASK).commit(mobileNumber, verifyNumber.getText().toString());
		}
	}

	private TaskListener<HashMap<String, String>> verifyTaskListener = new TaskListener<HashMap<String, String>>() {

		@Override
		public void onResult(TaskResult<HashMap<String, String>> result) {
			switch (result.getCode()) {
			case 1:
				// Any verifyResult other than "-1" and "-2", for example "0", counts as success
				// and takes the else branch.
				if (result.getData().get("verifyResult").equalsIgnoreCase("-1")) {
					DialogTools.showMessgeDialog(mContext, "提示信息", "请输入验证码");
				} else if (result.getData().get("verifyResult").equalsIgnoreCase("-2")) {
					DialogTools.showLoginDialog(mContext, "提示信息", "取消", "获取", "您的验证码已经失效，是否重新获取", new DialogCallbackInterface() {

						@Override
						public void dialogBreak() {
							// Resending reuses the register request with the stored number, and
							// this screen stays open so the new code can be typed.
							new CommitMobileRegisterTask(mContext,
									registerTaskListener, registerTaskListener, TaskKey.USER_MOBILE_REG_TASK).commit(mobileNumber);
						}
					});
				} else {
					// mobileRegister="true" goes along with the number, and this screen is
					// finished after RegisterActivity starts.
					Intent intent = new Intent(mContext, RegisterActivity.class);
					intent.putExtra("mobileNumber", mobileNumber);
					intent.putExtra("mobileRegister", "true");
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reacts only to a successful resend: code 1 with isVerified "0" shows a toast, and other
	 * values and codes are silent.
	 */
	private TaskListener<HashMap<String, String>> registerTaskListener = new TaskListener<HashMap<String,String>>() {

		@Override
		public void onResult(TaskResult<HashMap<String, String>> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				if (result.getData().get("isVerified").equalsIgnoreCase("0")) {
					Toast.makeText(mContext, "验证码获取成功,请注意查收!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	};
}
