/*
 * Shows the coin purchase panel. It inflates its layout, fills a collapsible explanation view with
 * one title-and-text entry, and wires two buttons that ask the host HomeActivity to open the
 * prepaid-card or Alipay panel. The data list must exist before initView runs, because initView
 * appends to it.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.view.more.CollapsedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购买缘点的滑动页面
 * 
 */
public class BuyYuanDianLayout extends FrameLayout {

	/**
	 * These keys name the map entries that viewInit is told to read for the title, the content and
	 * the open flag.
	 */
	private final String TITLEKEY = "titleKey";
	private final String CONTENTKEY = "contentKey";
	private final String IMGOPENKEY = "imgOpenKey";

	private ArrayList<Map<String, Object>> data;
	private Map<String, Object> map;

	private Button prepaid_card;

	// listener
	private ButtonClickListener buttonClickListener;

	private Context context;
	private Button alipayBuyBtn = null;
	
	private CollapsedView collapsedView;

	public BuyYuanDianLayout(Context context) {
		super(context);
		// Created before initView, which appends the single entry to it.
		data = new ArrayList<Map<String, Object>>();
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy_yuandian, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initView();
	}

	public BuyYuanDianLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		data = new ArrayList<Map<String, Object>>();
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy_yuandian, this);

		initView();
	}

	/**
	 * 初始化子面板
	 */
	public void initView() {
		//添加“功能说明”面板
        collapsedView = (CollapsedView)findViewById(R.id.buy_function);
		buttonClickListener = new ButtonClickListener();
		prepaid_card = (Button) findViewById(R.id.prepaid_card);
		prepaid_card.setOnClickListener(buttonClickListener);
		alipayBuyBtn = (Button) findViewById(R.id.alipay_buy);
		alipayBuyBtn.setOnClickListener(buttonClickListener);
		// A fresh map is built on each call, so calling initView again adds a second entry to
		// data.
		map = new HashMap<String, Object>();
		map.put(TITLEKEY, "功能说明");
		map.put(CONTENTKEY, "1、看信发信-用缘点来单次看信或发信，同时可购买其它虚拟商品\n"
		                    +"2、购买服务-缘点是示例平台的通用货币，可以用来购买其他服务，如看信包月等");
		map.put(IMGOPENKEY, true);
		data.add(map);
		collapsedView.viewInit(data, TITLEKEY, CONTENTKEY, IMGOPENKEY, R.drawable.function_explain_bg);
		collapsedView.setTitleImageRes(R.drawable.data_right, R.drawable.data_bottom);
	    // Called last, once the data and the title images have been set.
	    collapsedView.notifyDataSetChanged();
	}

	/**
	 * 按钮响应类
	 * 
	 */
	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prepaid_card:
				((HomeActivity) context).setPrepaidCard();
				break;
			case R.id.alipay_buy:
				((HomeActivity) context).setAlipayBuy();
				break;
			}
		}
	}

}
