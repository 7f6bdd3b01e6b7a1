/*
 * Builds a feedback form where the user picks a category with radio buttons, types text, and
 * submits both through userFeedback from the parent frame. While a submission is pending the
 * submit button stays disabled. taskFailure re-enables it, and userFeedbackRecover re-enables it,
 * shows the returned message and closes the activity.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.SuggestonActivity;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.SuggestonLayoutFrame;
import com.fentetix.blty.view.more.TopView;

/**
 * 意见反馈Layout
 */
public class SuggestionLayout extends SuggestonLayoutFrame {
	/**
	 * Cast from the constructor context, so the host must be a SuggestonActivity.
	 */
	private SuggestonActivity activity;
	
	private EditText editContent; // 填写意见反馈内容
	private Button buttonSubmit; // 提交
	/**
	 * Stays 0 until a radio button is checked, then becomes 1, 2 or 3 by button; a form with no
	 * button checked submits 0.
	 */
	private int type; // 区分单选按钮类型

	public SuggestionLayout(Context context) {
		super(context);
		this.activity = (SuggestonActivity)context;
		
		LayoutInflater.from(context).inflate(R.layout.suggestion, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		viewInit();
	}
	public SuggestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (SuggestonActivity)context;
		
		LayoutInflater.from(context).inflate(R.layout.suggestion, this);
		// Unlike the other constructor, this one sets no layout params and leaves them to the
		// inflating parent.
		viewInit();
	}
	
	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(new TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("意见反馈");
	}

	/**
	 * 初始化View
	 */
	private void viewInit() {
		editContent = (EditText) findViewById(R.id.suggestion_input);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radio_item);
		rg.setOnCheckedChangeListener(new OnCheckedChange());

		buttonSubmit = (Button) findViewById(R.id.button_submit);
		
		buttonSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled and loading shown only when userFeedback returns true; a
				// false return leaves the button enabled and no dialog open.
				if (userFeedback(type, editContent.getText().toString())) {
					buttonSubmit.setEnabled(false);
					LoadingDialog.showLoading(context, R.string.loading_msg_upload);
				}
			}
		});
	}
	
	private class TopOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回
				case R.id.top_button_left: {
					((Activity) context).finish();
				};break;
			}
		}
	}
	
	/**
	 * 向后台发起反馈请求失败<br/>
	 * 恢复提交按钮为可用
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// Re-enabling lets the user submit again after a failed request.
		buttonSubmit.setEnabled(true);
		super.taskFailure();
	}
	
	@Override
	protected void userFeedbackRecover(String msg) 
	{
		LoadingDialog.dismissLoading();
		buttonSubmit.setEnabled(true);
		showToastMsg(msg);
		super.userFeedbackRecover(msg);
		//后台返回提交成功时,返回
		if( null != activity ) activity.finish();
	}

	// 获取RadioButton选择的情况
	private class OnCheckedChange implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids not listed here leave type unchanged.
			switch (checkedId) {
			case R.id.radiobut_biaoyang:
				type = 1;
				break;
			case R.id.radiobut_piping:
				type = 2;
				break;
			case R.id.radiobut_jianyi:
				type = 3;
				break;
			}
		}
	}
	
	
}
