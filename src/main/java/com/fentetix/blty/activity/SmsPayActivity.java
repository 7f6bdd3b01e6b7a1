/*
 * SMS top-up screen that places an SmsPayLayout below the frame's top bar.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.activityframe.FrameActivity;
import com.fentetix.blty.layout.SmsPayLayout;

/**
 * 
 * 短信充值
 *
 */
public class SmsPayActivity extends FrameActivity {
	
	/**
	 * Both codes are public so the launching screen can match its onActivityResult calls against
	 * them.
	 */
	public static final int SMS_PAY_REQUEST_CODE = 10001; // 调用sms充值时使用的请求码
	
	public static final int SMS_PAY_RESULT_CODE = 10002; // sms充值返回结果时使用的结果码

	private SmsPayLayout smsPayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smsPayLayout = new SmsPayLayout(this);
		smsPayLayout.initTopView(topView);
		layoutContent.addView(smsPayLayout);
	}

}
