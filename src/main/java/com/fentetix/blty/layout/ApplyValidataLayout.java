/*
 * Verification-code step of the enrollment flow. It reads the entered name, mobile number and
 * email from the "bltyBundle" intent extra, shows the number, and submits the typed code through
 * BltyEnrollVerifyTask. The top back button and the hardware back key both reopen
 * ApplyBltyActivity with the same bundle, so the form is refilled. An expired code lets the user
 * resend the enrollment with the bundle values and BaseApplication.bltyHeadFile. On success the
 * photo kept in BaseApplication is cleared and the screen finishes.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ApplyBltyActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.BltyEnrollTask;
import com.fentetix.blty.task.impl.BltyEnrollVerifyTask;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

public class ApplyValidataLayout extends BaseTaskLayout {

	private OnClick onClick = null;
	private Context mContext = null;
	/**
	 * Read once in the constructor and passed back unchanged whenever the user returns to the
	 * form.
	 */
	private Bundle mBundle = null;
	private TextView mobileTv = null;
	private EditText verify = null;

	public ApplyValidataLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.apply_validata, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mContext = context;
		onClick = new OnClick();
		mBundle = ((Activity) mContext).getIntent().getBundleExtra("bltyBundle");
	}

	public ApplyValidataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.apply_validata, this);
		mContext = context;
		onClick = new OnClick();
		mBundle = ((Activity) mContext).getIntent().getBundleExtra("bltyBundle");
	}

	@Override
	public void initTopView(TopView topView) {
		super.initTopView(topView);
		topView.initBackButton(onClick);
		topView.initRightButton("下一步", R.drawable.title_button_bg, 0, onClick);
		topView.initTextInView("手机号码验证");
	}

	@Override
	public void initLayout() {
		super.initLayout();
		mobileTv = (TextView) findViewById(R.id.mobileNumTv);
		verify = (EditText) findViewById(R.id.blty_verify);
		// The mobile label keeps its layout text when the bundle or its mobile entry is missing or
		// empty.
		if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("mobile"))) {
			mobileTv.setText(mBundle.getString("mobile"));
		}
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_button_left:
				// The bundle lets ApplyBltyLayout.initLayout restore the entered fields; this
				// screen finishes after starting the form.
				Intent intent = new Intent(mContext, ApplyBltyActivity.class);
				intent.putExtra("flage", "1");
				intent.putExtra("bltyBundle", mBundle);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
				break;
			case R.id.top_button_right:
				validataInfo();
				break;
			}
		}

	}

	/**
	 * The back key repeats the top back button's navigation and still returns the base class
	 * result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mContext, ApplyBltyActivity.class);
			intent.putExtra("flage", "1");
			intent.putExtra("bltyBundle", mBundle);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDilaog() {
		// Confirming resubmits the enrollment with the bundle values and the kept photo file, and
		// applyListener reports whether a new code was sent.
		new AlertDialog.Builder(context).setMessage("您的验证码已失效，是否重新获取 ？").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialog.showLoading(mContext, "数据提交中...");
				new BltyEnrollTask(mContext, applyListener, applyListener, TaskKey.BLTY_USER_HEAD_TASK).commit(String
						.valueOf(mBundle.get("userName")), String.valueOf(mBundle.get("mobile")),
						String.valueOf(mBundle.get("email")), BaseApplication.bltyHeadFile);
			}
		}).create().show();
	}

	/**
	 * 验证提交的验证码
	 */
	private void validataInfo() {
		// The keyboard is hidden first so it does not cover the message dialog or the loading
		// dialog.
		DeviceTool.hideSoftKeyboardFromView(mContext, verify);
		if (TextUtils.isEmpty(verify.getText().toString())) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "验证码不能为空");
		} else {
			LoadingDialog.showLoading(mContext, "数据提交中...");
			new BltyEnrollVerifyTask(mContext, validataListner, validataListner, TaskKey.BLTY_USER_VERIFY_TASK)
					.commit(String.valueOf(mBundle.getString("mobile")), String.valueOf(verify.getText()));
		}
	}

	/**
	 * 验证验证码的监听器
	 */
	private BaseTaskLayout.TaskListener<Integer> validataListner = new BaseTaskLayout.TaskListener<Integer>() {

		// Code 1 with data 1 shows a success dialog that clears the kept photo and finishes. Data
		// -1 reports a wrong code and leaves the field for retyping, and data -2 means the code
		// expired and offers a resend through showDilaog. Code -1 shows the server message.
		@Override
		public void onResult(TaskResult<Integer> result) {
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case 1:
				if (result.getData() == 1) {
					new AlertDialog.Builder(context).setMessage("您的报名信息已提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaseApplication.bltyHeadPath = null;
							BaseApplication.bltyHeadFile = null;
							((Activity) mContext).finish();
						}
					}).create().show();
				} else if (result.getData() == -1) {
					DialogTools.showMessgeDialog(mContext, "提示信息", "您输入的验证码错误，请重新输入");
				} else if (result.getData() == -2) {
					showDilaog();
				}
				break;
			case -1:
				showToastMsg(result.getMsg());
				break;
			}
		}
	};

	/**
	 * Any code other than 1 counts as a failure and is shown with the server message, or a
	 * fallback text when that is empty.
	 */
	private BaseTaskLayout.TaskListener<Integer> applyListener = new BaseTaskLayout.TaskListener<Integer>() {

		@Override
		public void onResult(TaskResult<Integer> result) {
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case 1:
				showToastMsg("验证码发送成功，注意查收!");
				break;
			default:
				if (StringTool.isEmpty(result.getMsg())) {
					showToastMsg("验证码提交失败，请稍后再试");
				} else {
					showToastMsg(result.getMsg());
				}
				break;
			}
		}
	};

	@Override
	protected void taskFailure() {
		super.taskFailure();
		LoadingDialog.dismissLoading();
		validataListner.onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismissLoading();
		validataListner.onDestroy();
	}
}
