/*
 * Offers monthly letter-sending plans: four buttons each carry a product id, a month count and a
 * price in gold points. A confirmation dialog compares the logged-in user's gold balance with the
 * price. It then either offers a purchase through HomeActivity or shows the loading dialog and
 * calls the parent's vipOpen. The parent reports back through vipOpenResult or taskFailure, and
 * each of these closes that dialog.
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

/**
 * 发信包月界面
 */
public class SendLetterLayout extends VipOpenLayoutFrame {
	
	private Context context;
	private final String TITLEKEY = "titleKey";
	private final String CONTENTKEY = "contentKey";
	private final String IMGOPENKEY = "imgOpenKey";
	
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map;
	private CollapsedView collapsedView;
	private ButtonClickListener buttonClickListener;
	private Button send_one_month, send_three_month, send_six_month,
			send_twelve_month;

	public SendLetterLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.send_month,this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
	}

	public SendLetterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.send_month,this);
		initView();
	}

	public void initView() {
		collapsedView = (CollapsedView) this.findViewById(R.id.send_function);
		buttonClickListener = new ButtonClickListener();

		send_one_month = (Button) findViewById(R.id.send_one_month);
		send_three_month = (Button) findViewById(R.id.send_three_month);
		send_six_month = (Button) findViewById(R.id.send_six_month);
		send_twelve_month = (Button) findViewById(R.id.send_twelve_month);

		send_one_month.setOnClickListener(buttonClickListener);
		send_three_month.setOnClickListener(buttonClickListener);
		send_six_month.setOnClickListener(buttonClickListener);
		send_twelve_month.setOnClickListener(buttonClickListener);

		// The collapsible explanation holds a single entry keyed by the three key constants, and
		// it starts collapsed because its open flag is false.
		map = new HashMap<String, Object>();
		map.put(TITLEKEY, "功能说明");
		map.put(CONTENTKEY, "1、服务期内，免费查看任何信件，方便！\n"
				+ "2、尊贵身份标识，吸引更多的人与你交往。");
		map.put(IMGOPENKEY, false);
		data.add(map);
		
		// Tells the view which keys to read for title, content and open state before the data
		// refresh.
		collapsedView.viewInit(data, TITLEKEY, CONTENTKEY, IMGOPENKEY,
				R.drawable.function_explain_bg);
		collapsedView.setTitleImageRes(R.drawable.data_right, R.drawable.data_bottom);
		collapsedView.notifyDataSetChanged();
	}
	
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_one_month://1个月
				// Arguments are product id, months and price; for example the three-month button
				// opens product 7 for 59.
				open(6, 1, 44);
				break;
			case R.id.send_three_month://3个月
				open(7, 3, 59);
				break;
			case R.id.send_six_month://6个月
				open(8, 6, 74);
				break;
			case R.id.send_twelve_month://12个月
				open(9, 12, 99);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The parameters are final so the dialog's click handler can read them.
	 */
	private void open(final int productId, final int month, final int amount) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("是否确认开通"+ month +"个月发信包月?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A balance equal to the price is enough: with 59 gold the three-month
						// plan opens, and with 58 the purchase prompt appears.
						if (BaseApplication.loginUser.getGoldAmount() < amount) {// 缘点不足，购买
							showBuyDialog();//是否购买对话框
						} else {// 足够直接开通
							// The loading dialog shown here is closed by whichever callback
							// reports the outcome.
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
							vipOpen(productId);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private void showBuyDialog() {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您的缘点不足是否购买?")
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((HomeActivity) context).setBuy(1);
					}
				}).setNegativeButton("取消", null).create().show();
	}
	
	@Override
	protected void vipOpenResult(HashMap<String, String> hashMap, String msg) {
		LoadingDialog.dismissLoading();
		// A non-empty server message is toasted; the new member type and gold balance from the
		// result map are then pushed into HomeActivity's buy layout.
		if(!StringTool.isEmpty(msg)){
			showToastMsg(msg);
		}
		// 用户信息
		((HomeActivity) context).buyLayout.changeUserAssetsInfo(hashMap.get("memberType"), hashMap.get("goldAmount"));
	}
	
	@Override
	protected void taskFailure() {
		// Failure only needs to close the loading dialog opened before vipOpen.
		LoadingDialog.dismissLoading();
	}
}
