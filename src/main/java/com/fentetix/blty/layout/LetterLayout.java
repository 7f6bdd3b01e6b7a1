/*
 * Builds the compose-email screen for the hosting LetterActivity, whose nickname, isHonor,
 * isContact and userID fields it reads, so the context must be a LetterActivity. The string field
 * checked ("0" or "1") follows the stamp checkbox and is passed as the third argument of the
 * inherited sendingEmail. The top-bar send button checks that the text is not empty, forces the
 * stamp when isHonor is 1, and checks the contact pass through GuestsUtils before showing the
 * loading dialog and sending. The frame then calls sendingEmailResult or taskFailure, and both
 * dismiss that dialog. Saved templates live in the shared BaseApplication.listData: the stencil
 * button adds to it, and tapping a row appends that row's text to the editor.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.LetterActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.SendingEmailLayoutFrame;
import com.fentetix.blty.tools.GuestsUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 写邮件页面布局方式
 */
public class LetterLayout extends SendingEmailLayoutFrame {
	/**
	 * Kept so it can be cast to LetterActivity for recipient data and to Activity for finish and
	 * setResult.
	 */
	private Context context;
	private EditText letter_edit;
	private Button stencil;
	private CheckBox letter_stamp;
	private ListView letter_list;
	private ArrayAdapter<String> arrayAdapter;
	private OnButtonClickListener onButtonClickListener;		//按钮点击事件监听		
	private OnCheckedChangeClickListener onCheckedChangeClickListener;		//checkbox选中监听
	private OnItemClickListener onIetmClickListener;				//listview的item点击事件监听
	/**
	 * Only doCheck and the checkbox listener change this field, so it always matches letter_stamp.
	 */
	private String checked = "0";			//初始化勾选框状态为未选中
	
	/**
	 * Inflates R.layout.letter into this view, fills the parent and wires everything through
	 * initView, which casts the context to LetterActivity and fails with a ClassCastException for
	 * any other context.
	 */
	public LetterLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.letter, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initView();
	}

	/**
	 * This variant sets no layout params and leaves sizing to the XML that declares it.
	 */
	public LetterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.letter, this);
		initView();
	}
	
	/**
	 * The listener objects are created before any view is wired, so none of the set*Listener calls
	 * below receive null.
	 */
	private void initView(){
		((TextView)findViewById(R.id.letter_addressee)).setText(((LetterActivity)context).nickname);
		onButtonClickListener = new OnButtonClickListener();
		onIetmClickListener = new OnItemClickListener();
		onCheckedChangeClickListener = new OnCheckedChangeClickListener();
		letter_edit = (EditText)findViewById(R.id.letter_edit);
		stencil = (Button)findViewById(R.id.stencil);
		stencil.setOnClickListener(onButtonClickListener);
		letter_stamp = (CheckBox)findViewById(R.id.letter_stamp);
		// The box is pre-checked before its listener is attached further down, so this
		// setChecked(true) fires no callback and checked is set by hand.
		if(getIsHonor() == 1){
			letter_stamp.setChecked(true);
			checked = "1";
		}
		// Hiding the box does not reset checked, so an isHonor recipient still sends with "1".
		if(BaseApplication.loginUser.isSendMember() || BaseApplication.loginUser.isDiamondMember() || ((LetterActivity)context).isContact == 1){
			letter_stamp.setVisibility(View.GONE);
		}
		letter_stamp.setOnCheckedChangeListener(onCheckedChangeClickListener);
		letter_list = (ListView)findViewById(R.id.letter_list);
		// The adapter reads BaseApplication.listData directly, so a template added by the stencil
		// button shows up after notifyDataSetChanged.
		arrayAdapter = new ArrayAdapter<String>(context,R.layout.text_view,BaseApplication.listData);
		letter_list.setAdapter(arrayAdapter);
		letter_list.setItemsCanFocus(false);
		letter_list.setOnItemClickListener(onIetmClickListener);
		((TextView)findViewById(R.id.note_content)).setText(Html.fromHtml("\t\t为了您的邮件能被对方及时查询，除了加缘点，您还可以开通<font color=\"#E35480\">发信包月</font>、<font color=\"#E35480\">金钻会员</font>，开通后将极大的提高您的恋爱成功率哦！"));
	}
	
	/**
	 * 回调处理，处理发送请求的返回数据
	 */
	@Override
	protected void sendingEmailResult(Email email, String flag) {
		// The activity finishes whatever flag reports, after the flag has been shown as a toast.
		LoadingDialog.dismissLoading();
		showToastMsg(flag);
		((LetterActivity)context).finish();
	}
	
	/**
	 * 发送请求失败后的执行方法
	 */
	@Override
	protected void taskFailure() {
		// Only the loading dialog goes away, and the screen stays open with its text so the user
		// can try again.
		LoadingDialog.dismissLoading();
	}

	@Override
	public void initTopView(TopView topView) {
		// Both top buttons share onButtonClickListener, which tells them apart by the ids
		// top_button_left and top_button_right.
		topView.initBackButton(onButtonClickListener);
		topView.initRightButton("发送", R.drawable.title_button_type, 0, onButtonClickListener);
		topView.initTextInView("写邮件");
	}
	
	private int getIsHonor(){
		return ((LetterActivity)context).isHonor;
	}
	
	/**
	 * 如对方有贴缘点需求，则强制贴缘点
	 */
	private void doCheck(){
		// The dialog does not block, so the box is checked at once. With the listener attached,
		// setChecked(true) also fires onCheckedChanged(true), which sets checked to "1". Nothing
		// is sent, and the user must tap send again.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("您需要贴缘点后才能给嘉宾写邮件")
		.setPositiveButton("确定", null)
		.create().show();
		letter_stamp.setChecked(true);
		checked = "1";
	}
	
	/**
	 * Sets result code 102 on the hosting activity and closes it, handing control back to the
	 * caller.
	 */
	private DialogInterface.OnClickListener buyOnClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			((Activity)context).setResult(102);
			((Activity)context).finish();
		}
	};
	
	/**
	 * 自定义监听类，实现不同按钮不同事件
	 */
	private class OnButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.stencil:
				// A blank editor is refused. Otherwise the text is appended to the shared template
				// list and the list view is refreshed.
				if(StringTool.isEmpty(letter_edit.getText().toString())){
					showToastMsg("请输入要模版内容");
				}else{
					BaseApplication.listData.add(letter_edit.getText().toString());
					arrayAdapter.notifyDataSetChanged();
					showToastMsg("模板保存成功");
				}
				break;
			case R.id.top_button_left:
				// dataRecover is called before the activity finishes.
				dataRecover();
				((Activity)context).finish();
				break;
			case R.id.top_button_right:
				if(StringTool.isEmpty(letter_edit.getText().toString())){
					showToastMsg(context.getString(R.string.email_msg_null));
				}else{
					// Decision table for a non-empty text: isHonor 1 with checked "0" calls
					// doCheck and sends nothing. isHonor 1 with checked "1" sends only if
					// isContactPass passes, otherwise alertAndGoBuy runs. isHonor 0 with checked
					// "1" sends only if the pass check passes, otherwise a purchase dialog
					// appears. isHonor 0 with checked "0" sends at once.
					if(getIsHonor() == 1){
						if("0".equals(checked)){
							doCheck();
						}else if(!GuestsUtils.isContactPass(((LetterActivity)context).isContact)){
							GuestsUtils.alertAndGoBuy((Activity)context, buyOnClickListener);
						}else{
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
							sendingEmail(((LetterActivity)context).userID, letter_edit.getText().toString(), checked);
						}
					}else if("1".equals(checked)){
						if(GuestsUtils.isContactPass(((LetterActivity)context).isContact)){
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
							sendingEmail(((LetterActivity)context).userID, letter_edit.getText().toString(), checked);
						}else{
							new AlertDialog.Builder(context)
							.setTitle("提示信息")
							.setMessage("您选择了加缘点发邮件，缘点不足，是否购买？")
							.setPositiveButton("购买", buyOnClickListener)
							.setNegativeButton("取消", null)
							.create().show();
						}
					}else{
						LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
						sendingEmail(((LetterActivity)context).userID, letter_edit.getText().toString(), checked);
					}
				}
				break;
			}
		}
		
	}
	
	/**
	 * 自定义监听类，用于处理checkbox的选中状态的监听
	 */
	private class OnCheckedChangeClickListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
				// Unchecking while isHonor is 1 calls doCheck, which re-checks the box, so checked
				// ends up "1" again.
				if(isChecked){
					checked = "1";
				}else{
					checked = "0";
					if(((LetterActivity)context).isHonor == 1){
						doCheck();
					}
				}
		}
		
	}
	
	/**
	 * 自定义监听类，用于处理listview的点击事件监听
	 */
	private class OnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Adds the tapped template to the end of the current text and does not replace it.
			letter_edit.append(parent.getItemAtPosition(position).toString());
		}
		
	}
}
