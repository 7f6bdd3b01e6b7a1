/*
 * Builds the greeting screen inside a CallActivity, which must be the context because its fields
 * are read through casts. The screen shows the recipient's nickname, a list of preset messages
 * from BaseApplication.listData and a stamp checkbox. Tapping a row stores its text in
 * sendContent, and the checkbox keeps checked at "0" or "1". The top-right button checks these
 * values against the activity's isHonor and isContact, then shows a loading dialog and calls
 * greeting. greetingResult or taskFailure later dismisses that dialog.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.CallActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.GreetingLayoutFrame;
import com.fentetix.blty.tools.GuestsUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 打招呼 View
 */
public class CallLayout extends GreetingLayoutFrame{
	
	/** 消息内容 */
	private String sendContent = "";
	/** 是否使用贴缘点 */
	private String checked = "0";
	/** 打招呼  列表*/
	private ListView  call_list;
	/** 贴缘点 */
	private CheckBox  call_stamp;
	/** 列表适配器 */
	private ArrayAdapter<String> arrayAdapter;
	
	/**
	 * Both listeners are created in initView before they are attached.
	 */
	private OnListIetmClickListener onListIetmClickListener;
	private OnCheckedChangeClickListener onCheckedChangeClickListener;
	
	/** 余额不足提示后，跳转购买 */
	private DialogInterface.OnClickListener buyOnClickListener = new DialogInterface.OnClickListener() {
		// Sets result code 103 on the hosting activity before finishing it, so the activity that
		// started it receives that code.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			((Activity)context).setResult(103);
			((Activity)context).finish();
		}
	};
	/**
	 * Cast to CallActivity or Activity throughout, so any other Context type fails with a
	 * ClassCastException.
	 */
	private Context context;
	
    /**
     * Used when the layout is created in code, so it also sets fill-parent params itself.
     */
    public CallLayout(Context context) {
		super(context);
		this.context = context;
		inflateFillingParent(context);
	}
    
    /**
     * Used when inflated from XML; the XML supplies the layout params, so none are set here.
     */
    public CallLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	inflateKeepingParams(context);
	}

    private void inflateFillingParent(Context context){
    	LayoutInflater.from(context).inflate(R.layout.call, this);
    	this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	initView();
    }

    private void inflateKeepingParams(Context context){
    	LayoutInflater.from(context).inflate(R.layout.call, this);
    	initView();
    }
    
    private void initView(){
    	TextView call_nickname=(TextView)findViewById(R.id.call_nickname);
		call_nickname.setText(((CallActivity)context).nickname);
		
		onListIetmClickListener = new OnListIetmClickListener();
		onCheckedChangeClickListener = new OnCheckedChangeClickListener();
		
		call_stamp = (CheckBox)findViewById(R.id.call_stamp);
		call_list = (ListView)findViewById(R.id.call_list);

		arrayAdapter = new ArrayAdapter<String>(context, R.layout.checked_text_view,BaseApplication.listData);
		call_list.setAdapter(arrayAdapter);
		
		call_list.setItemsCanFocus(false);
		call_list.setOnItemClickListener(onListIetmClickListener);
		
		// 默认选中贴缘点
		if(getIsHonor() == 1){
			// The checked-change listener is attached only at the end of initView, so this preset
			// does not fire it; checked is therefore set by hand.
			call_stamp.setChecked(true);
			checked = "1";
		}
		// 如果是会员，则隐藏选择框
		if(BaseApplication.loginUser.isSendMember()||BaseApplication.loginUser.isDiamondMember()||(((CallActivity)context).isContact==1)){
			// Hiding the box keeps its state, so a member whose isHonor is 1 still sends with
			// checked "1".
			call_stamp.setVisibility(View.GONE);
		}
		// Attached last so the presets above do not trigger doCheck.
		call_stamp.setOnCheckedChangeListener(onCheckedChangeClickListener);
    }
    
	@Override
	public void initTopView(TopView v){
		OnClick onClick = new OnClick();
		v.initBackButton(onClick);
		v.initRightButton("发送", R.drawable.title_button_type, 0, onClick);
		v.initTextInView("打招呼");
	}
	
	@Override
	protected void greetingResult(String msg) {
		// The loading dialog shown before greeting is closed here on success and in taskFailure on
		// error.
		LoadingDialog.dismissLoading();
		showToastMsg(msg);
		((CallActivity)context).finish();
	}
	
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	/**
	 * 是否必须使用贴缘点
	 */
	private int getIsHonor(){
		// 1 means the stamp is mandatory; any other value makes it optional.
		return ((CallActivity)context).isHonor;
	}
	
	/**
	 * 贴缘点提示
	 */
	private void doCheck(){
		new AlertDialog.Builder(context)
		.setTitle("提示").setMessage("您需要贴缘点后才能给嘉宾打招呼")
		.setPositiveButton("确定",null)
		.create().show();
		// When doCheck runs from the listener, this re-check fires onCheckedChanged again with
		// true, which also sets checked to "1".
		call_stamp.setChecked(true);
		checked = "1";
	}
	
	private class OnCheckedChangeClickListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(isChecked){
				checked = "1";
			}else{
				checked = "0";
				if(getIsHonor() == 1){
					doCheck();
				}
			}
		}
	}
	
	/**
	 * 列表项 点击事件触发
	 */
	private class OnListIetmClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the last tapped row counts; sendContent stays empty until a row is tapped.
			sendContent = parent.getItemAtPosition(position).toString();
		}
	}
	
	private class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_button_left:
				dataRecover();
				((Activity)context).finish();
				break;
			case R.id.top_button_right:
				// A send with no row picked only shows the default toast.
				if(StringTool.isEmpty(sendContent)){
					showToastMsg(context.getString(R.string.call_default));
					return;
				}
				
				// For example, isHonor 1 with the box unchecked reopens the stamp prompt. isHonor
				// 1 with the box checked and a failing isContactPass goes to the purchase alert.
				// isHonor 0 with the box checked and a failing check asks whether to buy. In every
				// other case the greeting is sent.
				if(getIsHonor() == 1){
					if("0".equals(checked)){
						doCheck();
						return;
					}else{
						if(!GuestsUtils.isContactPass(((CallActivity)context).isContact)){
							GuestsUtils.alertAndGoBuy((Activity)context,buyOnClickListener);
							return;
						}
					}
				}else{
					if("1".equals(checked)){
						if(!GuestsUtils.isContactPass(((CallActivity)context).isContact)){
							new AlertDialog.Builder(context)
							.setTitle("提示信息")
							.setMessage("您选择了加缘点打招呼，缘点不足，是否购买？")
							.setPositiveButton("购买",buyOnClickListener)
							.setNegativeButton("取消", null)
							.create()
							.show();
							return;
						}
					}
				}
				
				// The greeting is sent with the flag "0" or "1" as the stamp choice.
				LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
				greeting(((CallActivity)context).userID,sendContent,checked);
				break;
			}
		}
	}
}
