/*
 * Shows the monthly letter-reading subscription page inside HomeActivity, whose setBuy and
 * buyLayout it calls, so the context must be a HomeActivity. Each of the four month buttons calls
 * open with a product id, a month count and a required amount. A confirm dialog then compares that
 * amount with the logged-in user's gold balance and either offers a purchase or starts
 * vipOpen(productId) under a loading dialog. The frame reports back through vipOpenResult, which
 * refreshes the buy layout's member type and balance, or through taskFailure. A collapsible panel
 * holds one explanatory entry.
 */
package com.fentetix.blty.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.VipOpenLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.CollapsedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LookLetterLayout extends VipOpenLayoutFrame {
	private ButtonClickListener buttonClickListener;			//看信按钮点击监听类
	private CollapsedView collapsedView;							//可折叠listview实现功能
	private Button look_one_month, look_three_month, look_six_month,
			look_twelve_month;  //看信按钮
	/**
	 * The same key strings are handed to CollapsedView.viewInit, so it knows which map entry holds
	 * the title, the content and the open flag.
	 */
	private final String TITLEKEY = "titleKey";					//常量参数key值
	private final String CONTENTKEY = "contentKey";
	private final String IMGOPENKEY = "imgOpenKey";
	/**
	 * initView adds a new map on each call, so calling it twice gives the panel two identical
	 * entries.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Map<String,Object> map;
	private Context context;

	public LookLetterLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.look_month, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		initView();
	}

	public LookLetterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.look_month, this);
		initView();
	}

	/**
	 * 可折叠listview控件及数据初始化
	 */
	public void initView() {
		collapsedView = (CollapsedView) findViewById(R.id.look_function);
		buttonClickListener = new ButtonClickListener();
		look_one_month = (Button) findViewById(R.id.look_one_month);
		look_three_month = (Button) findViewById(R.id.look_three_month);
		look_six_month = (Button) findViewById(R.id.look_six_month);
		look_twelve_month = (Button) findViewById(R.id.look_twelve_month);
		look_one_month.setOnClickListener(buttonClickListener);
		look_three_month.setOnClickListener(buttonClickListener);
		look_six_month.setOnClickListener(buttonClickListener);
		look_twelve_month.setOnClickListener(buttonClickListener);
		map = new HashMap<String,Object>();
		map.put(TITLEKEY, "功能说明");
		map.put(CONTENTKEY,
				"1、服务期内，给心仪的发信，对方免费查看，高效！\n2、尊贵身份标识，吸引更多的人与你交往。");
		// The open flag starts as false.
		map.put(IMGOPENKEY, false);
		data.add(map);
		collapsedView.viewInit(data, TITLEKEY, CONTENTKEY, IMGOPENKEY,
				R.drawable.function_explain_bg);
		collapsedView.setTitleImageRes(R.drawable.data_right,
				R.drawable.data_bottom);
		collapsedView.notifyDataSetChanged();
	}
	
	/**
	 * 开通信包月的提示框 
	 */
	private void open(final int productId,final int month,final int amount){
		// The parameters are final so the anonymous confirm listener can capture them.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("是否确认开通" + month + "个月看信包月?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Strict less-than, so an equal balance goes ahead. For example, with amount 74, a
				// balance of 60 shows the buy dialog, and a balance of 74 calls
				// vipOpen(productId).
				if(BaseApplication.loginUser.getGoldAmount() < amount){
					showBuyDialog();
				}else{
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
					vipOpen(productId);
				}
			}
		}).setNegativeButton("取消", null)
		.create().show();
	}
	
	/**
	 * 余额不足后的提示框
	 */
	private void showBuyDialog(){
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("您的缘点不足是否购买?")
		.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((HomeActivity)context).setBuy(1);
			}
		}).setNegativeButton("取消", null)
		.create().show();
	}
	

	/**
	 * 看信包月开通结果处理方法
	 */
	@Override
	protected void vipOpenResult(HashMap<String, String> entity,
			String msg) {
		// The message is shown only when it is non-empty. The entity's memberType and goldAmount
		// strings are then passed on as they are.
		LoadingDialog.dismissLoading();
		if(!StringTool.isEmpty(msg))
			showToastMsg(msg);
		((HomeActivity)context).buyLayout.changeUserAssetsInfo(entity.get("memberType"), entity.get("goldAmount"));
	}
	
	/**
	 * 开通信包月错误提示处理
	 */
	@Override
	protected void taskFailure() {
		// Only the loading dialog is removed, so the user can tap a month button again.
		LoadingDialog.dismissLoading();
	}

	/**
	 * 自定义监听类，参数在各自按钮点击事件回调中设置
	 *
	 */
	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Arguments are (productId, months, amount). For example, the three-month button asks
			// to confirm 3 months, requires a balance of 74 and opens product 3.
			case R.id.look_one_month:
				open(2,1,49);
				break;
			case R.id.look_three_month:
				open(3,3,74);
				break;
			case R.id.look_six_month:
				open(4,6,99);
				break;
			case R.id.look_twelve_month:
				open(5,12,124);
				break;
			}
		}
	}
}
