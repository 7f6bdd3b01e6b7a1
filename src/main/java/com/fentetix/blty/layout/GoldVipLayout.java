/*
 * Shows the gold-membership page: four plan buttons and a collapsible panel describing the
 * membership's features. A click maps its button to a product id, a month count and a price, then
 * asks the user to confirm. If the logged-in user's gold balance is below the price, the user is
 * offered the buy dialog instead. Otherwise a loading dialog opens and the product id goes to the
 * inherited vipOpen request. The base class answers through vipOpenResult or taskFailure, and both
 * close that dialog. The hosting context must be a HomeActivity, because the buy dialog and the
 * result handler both cast it.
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

public class GoldVipLayout extends VipOpenLayoutFrame {
	/**
	 * These keys are shared by the row map built in initView and CollapsedView.viewInit, which is
	 * told which key holds the title, the content and the open flag.
	 */
	private final String TITLEKEY = "titleKey";
	private final String CONTENTKEY = "contentKey";
	private final String IMGOPENKEY = "imgOpenKey";

	private Context context;
	private CollapsedView collapsedView;
	private ButtonClickListener buttonClickListener;
	/**
	 * Backing list for the collapsible panel; initView adds its single features row.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map;
	
	private Button gold_one_month;
	private Button gold_three_month;
	private Button gold_six_month;
	private Button gold_twelve_month;
	
	public GoldVipLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.gold_vip, this);
		// Only this constructor sets match-parent params; the attribute-based one keeps whatever
		// the layout attributes give.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initView();
	}
	
	public GoldVipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.gold_vip, this);    
		initView();
	}
	
	public void initView() {
		collapsedView = (CollapsedView) findViewById(R.id.vip_function);
		buttonClickListener = new ButtonClickListener();
		
		gold_one_month = (Button) findViewById(R.id.gold_one_month);
		gold_three_month = (Button) findViewById(R.id.gold_three_month);
		gold_six_month = (Button) findViewById(R.id.gold_six_month);
		gold_twelve_month = (Button) findViewById(R.id.gold_twelve_month);
		
		gold_one_month.setOnClickListener(buttonClickListener);
		gold_three_month.setOnClickListener(buttonClickListener);
		gold_six_month.setOnClickListener(buttonClickListener);
		gold_twelve_month.setOnClickListener(buttonClickListener);
		
		// A single row: the title, the four-point feature text and an open flag of false.
		map = new HashMap<String, Object>();
		map.put(TITLEKEY, "功能说明");
		map.put(CONTENTKEY, "1、服务期内，免费查看任何信件，方便！" + "\n2、服务期内，给心仪的发信，对方免费查看，高效！" + "\n3、随时查看留意过我的人，让缘分不再错过。" + "\n4、尊贵身份标识，吸引更多的人与你交往。");
		map.put(IMGOPENKEY, false);
		data.add(map);
		// The keys and background are registered first; the title images and the refresh come
		// after, so the panel is drawn with the row just added.
		collapsedView.viewInit(data, TITLEKEY, CONTENTKEY, IMGOPENKEY, R.drawable.function_explain_bg);
		collapsedView.setTitleImageRes(R.drawable.data_right, R.drawable.data_bottom);
		collapsedView.notifyDataSetChanged();
	}
	
	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each plan passes a product id, a month count and a price. For example, the
			// three-month button calls open(11, 3, 149): a balance of 120 leads to the buy dialog,
			// while 150 sends product 11 to the server.
			switch (v.getId()) {
			case R.id.gold_one_month:
				open(10, 1, 99);
				break;
			case R.id.gold_three_month:
				open(11, 3, 149);
				break;
			case R.id.gold_six_month:
				open(12, 6, 199);
				break;
			case R.id.gold_twelve_month:
				open(13, 12, 249);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * productId and amount are final because the dialog's listener reads them after open returns;
	 * month appears only in the prompt text.
	 */
	private void open(final int productId, int month, final int amount) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("是否确认开通" + month + "个月金钻会员?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A balance below the plan's price sends the user to the purchase dialog
						// rather than to the server.
						if (BaseApplication.loginUser.getGoldAmount() < amount) {
							showBuyDialog();
						} else {
							// The loading dialog opened here stays up until vipOpenResult or
							// taskFailure dismisses it.
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
							vipOpen(productId);
						}
					}

				}).setNegativeButton("取消", null).create().show();
	}
	
	private void showBuyDialog() {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您的缘点不足是否购买?")
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((HomeActivity)context).setBuy(1);
					}
				}).setNegativeButton("取消", null).create().show();
	}
	
	@Override
	protected void vipOpenResult (HashMap<String, String> entity, String msg) {
		LoadingDialog.dismissLoading();
		// The message is shown only when it is non-empty, but the assets update below runs either
		// way, reading memberType and goldAmount from the entity.
		if (!StringTool.isEmpty(msg)) {
			showToastMsg(msg);
		}
		((HomeActivity)context).buyLayout.changeUserAssetsInfo(entity.get("memberType"), entity.get("goldAmount"));
	}
	
	@Override
	protected void taskFailure () {
		// A failed request only closes the loading dialog; the user's displayed assets are left
		// unchanged.
		LoadingDialog.dismissLoading();
	}
}
