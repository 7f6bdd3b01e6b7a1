/*
 * Report screen: the user picks one of three reasons and enters an email and a description. The
 * report targets the user whose nickname and ID are read from the hosting ReportActivity. Radio
 * changes set radioID, verifySubmit checks the inputs and calls the frame's writeGreet, and the
 * writeGreetResult and taskFailure callbacks close the loading dialog. The Context must be a
 * ReportActivity, since initView and verifySubmit cast it.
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
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ReportActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.ComplaintLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 举报
 *
 */
public class ReportLayout extends ComplaintLayoutFrame {
	/**
	 * Shared by the submit button and the top bar back button, which initTopView wires to it.
	 */
	private OnButtonClickListener onButtonClickListener;
	private RadioChangedListener radioChangedListener;
	
	private EditText  report_edit;
	private EditText report_email;
	private Button  report_submit;
	/**
	 * -1 means no reason has been chosen yet; RadioChangedListener sets it to 1, 2 or 3.
	 */
	private int radioID = -1;
	
	private Context context;

	public ReportLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.report, this);
		initView();
	}

	public ReportLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.report, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		initView();
	}
	
	/**
	 * Called from both constructors after inflate. The addressee line joins the values, so
	 * nickname N with ID 42 shows "N(ID:42)".
	 */
	private void initView(){
		((TextView)findViewById(R.id.report_addressee)).setText(((ReportActivity)context).nickname + 
				"(ID:" + ((ReportActivity)context).userID+")");
		onButtonClickListener = new OnButtonClickListener();
		radioChangedListener = new RadioChangedListener();
		report_edit = (EditText)findViewById(R.id.report_explain);
		report_email = (EditText)findViewById(R.id.report_email);
		report_submit = (Button)findViewById(R.id.report_submit);
		report_submit.setOnClickListener(onButtonClickListener);
		// The email field is prefilled only when the stored address passes StringTool.emailFormat;
		// otherwise the user fills it in.
		if(StringTool.emailFormat(BaseApplication.userEmail)){
			report_email.setText(BaseApplication.userEmail);
		}
		
		((RadioGroup)findViewById(R.id.report_group)).setOnCheckedChangeListener(radioChangedListener);
	}
	
	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(onButtonClickListener);
		topView.unVisibleRightButton();
		topView.initTextInView("举报");
	}
	
	
	private void verifySubmit(){
		// Checks stop at the first failure, so only one toast shows, in the order reason, email,
		// description.
		if(-1 == radioID){
			showToastMsg("请选择投诉原因");
		}else if(StringTool.isEmpty(report_email.getText().toString())){
			showToastMsg("请输入您的邮箱");
		}else if(StringTool.isEmpty(report_edit.getText().toString())){
			showToastMsg("请输入具体说明");
		}else{
			// The reason is sent as text, so radioID 2 becomes "2".
			writeGreet(((ReportActivity)context).userID, String.valueOf(radioID), report_email.getText().toString(), String.valueOf(report_edit.getText()));
		}	
	}

	@Override
	protected void writeGreetResult(String msg) {
		LoadingDialog.dismissLoading();
		if(!StringTool.isEmpty(msg))
			showToastMsg(msg);
	}

	/***********************************接口监听*********************************/
	/*******监听器********/
	private class OnButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_button_left:
				// Back calls the frame's dataRecover before finishing the host Activity.
				dataRecover();
				((Activity)context).finish();
				break;
			case R.id.report_submit:
				verifySubmit();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 单选事件
	 *
	 */
	private class RadioChangedListener implements  RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id leaves radioID unchanged.
			switch (checkedId) {
			case R.id.report_01:
				radioID = 1;
				break;
			case R.id.report_02:
				radioID = 2;
				break;
			case R.id.report_03:
				radioID = 3;
				break;

			default:
				break;
			}
		}}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}
}
