/*
 * Shows an SMS payment screen. It reads userId, mailType and mailId from the hosting activity's
 * intent extras and lets the user open the SMS composer with a fixed recipient and body for one of
 * three carriers. It then submits a payment password typed into the edit box. Submitting runs
 * SmsPayTask with userId and the password; smsVelifyTask receives the outcome and, on success,
 * returns the three ids to the caller with result code 10002 and closes the activity. One shared
 * ButtonClickListener handles every click on the screen, including the top bar's back button.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SmsPayTask;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TopView;

/**
 * 短信支付界面
 */
public class SmsPayLayout extends BaseTaskLayout {
	
	private static final int LAYOUT_ID = R.layout.smspay_layout;
	
	/**
	 * Set by casting the context in init, so the context passed to either constructor must be an
	 * Activity or that cast throws.
	 */
	private Activity activity;
	
	/**
	 * 支付密码
	 */
	private EditText smspayEdit;
	/**
	 * 支付按钮
	 */
	private Button smspayBtn;
	
	/**
	 * 中国移动
	 */
	private TextView ydTxt;
	/**
	 * 中国联通
	 */
	private TextView ltTxt;
	/**
	 * 中国电信
	 */
	private TextView dxTxt;
	
	/**
	 * Single listener shared by the carrier labels, the pay button and the top bar back button; it
	 * dispatches on the clicked view's id.
	 */
	private ButtonClickListener buttonClickListener = new ButtonClickListener();
	
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 邮件类型
	 */
	private String mailType;
	/**
	 * 邮件ID
	 */
	private String mailId;
	
	public SmsPayLayout(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(LAYOUT_ID, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		init();
	}
	
	public SmsPayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(LAYOUT_ID, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		init();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(buttonClickListener);
		topView.unVisibleRightButton();
		topView.initTextInView("短信支付");
	}
	
	public void init() {
		activity = (Activity)context;
		
		userId = activity.getIntent().getExtras().getString("userId");
		mailType = activity.getIntent().getExtras().getString("mailType");
		mailId = activity.getIntent().getExtras().getString("mailId");
		
		// An empty userId shows a toast and finishes the activity, but finish does not return from
		// this method, so the views below are still looked up and wired.
		if (StringTool.isEmpty(userId)) {
			ToastUtils.showMessage(BaseApplication.appContext, "邮件信息获取失败");
			activity.finish();
		}
		
		smspayEdit = (EditText) findViewById(R.id.smspayEdit);
		smspayBtn = (Button) findViewById(R.id.smspayBtn);
		ydTxt = (TextView) findViewById(R.id.ydTxt);
		ltTxt = (TextView) findViewById(R.id.ltTxt);
		dxTxt = (TextView) findViewById(R.id.dxTxt);
		
		smspayBtn.setOnClickListener(buttonClickListener);
		ydTxt.setOnClickListener(buttonClickListener);
		ltTxt.setOnClickListener(buttonClickListener);
		dxTxt.setOnClickListener(buttonClickListener);
	}
	
	/**
	 * 短信支付验证Task
	 */
	private TaskListener<Boolean> smsVelifyTask = new TaskListener<Boolean>() {
		@Override
		public void onResult(TaskResult<Boolean> result) {
			// The loading dialog opened by the pay button is dismissed first, whatever the result
			// code.
			LoadingDialog.dismissLoading();
			super.onResult(result);
			// Only code 1 is handled here; any other code gets nothing beyond super.onResult.
			switch (result.getCode()) {
				case 1: {
					// True data means the password was accepted; the ids read in init are handed
					// back unchanged in the result intent.
					if (result.getData()) {
						ToastUtils.showMessage(BaseApplication.appContext, "支付成功");
						
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						bundle.putString("mailId", mailId);
						bundle.putString("mailType", mailType);
						
						Intent tmpIntent = new Intent();
						tmpIntent.putExtras(bundle);
						activity.setResult(10002, tmpIntent);
					
						activity.finish();
					} else {
						if (!StringTool.isEmpty(result.getMsg())) {
							ToastUtils.showMessage(BaseApplication.appContext, result.getMsg());
						} else {
							ToastUtils.showMessage(BaseApplication.appContext, "支付密码错误或已失效，支付失败！");
						}
					}
				} break;
			}
		}
	};
	
	/**
	 * Uses ACTION_SENDTO with an smsto URI and the sms_body extra, which opens the messaging app's
	 * composer with the body prefilled; the message is not sent from here.
	 */
	private void setSmsTo(String smsTo, String smsBody) {
		Uri smsToUri = Uri.parse("smsto:" + smsTo);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		((Activity)context).startActivity(intent);
	}
	
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				
				// 中国移动
				case R.id.ydTxt: {
					setSmsTo("1065800885875", "020");
				} break;
				
				// 中国联通
				case R.id.ltTxt: {
					// Same recipient and body as the dx case below.
					setSmsTo("10663355", "559");
				} break;
				
				// 中国电信
				case R.id.dxTxt: {
					setSmsTo("10663355", "559");
				} break;
				
				// 确认支付
				case R.id.smspayBtn: {
					String pwd = smspayEdit.getText().toString().trim();
					// Only a minimum length is enforced: "12345" is rejected, while "123456" and
					// "1234567" both go on to the task.
					if (StringTool.isEmpty(pwd) || pwd.length() < 6) {
						ToastUtils.showMessage(context, "请输入6位支付密码");
						break;
					}
					
					// Hide software Keyboard.
					DeviceTool.hideSoftKeyboardFromView(context, smspayEdit);
					// Shown before the task starts and closed in smsVelifyTask.onResult.
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
					// The same listener object fills both listener parameters; commit sends the
					// userId from the intent and the trimmed password.
					new SmsPayTask(context, smsVelifyTask, smsVelifyTask, TaskKey.SMSPAY_TASK).commit(userId, pwd);
				} break;
				
				// 返回
				case R.id.top_button_left: {
					((Activity) context).finish();
				} break;
			}
		}
	}

}
