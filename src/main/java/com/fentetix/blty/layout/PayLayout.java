/*
 * Offers four payment choices for a mail and acts on the one picked when submit is pressed. The
 * radio group stores the choice in selectdId. Choice 1 requests the user's assets, and
 * getUserAssetsInfoResult opens the mail through the inbox list when gold is positive or offers a
 * recharge otherwise. Choices 2 to 4 switch HomeActivity to the matching buy page and layout. The
 * public row, userId, mailId, mailType and isFree fields are passed to showMailContent, so they
 * need setting before choice 1 is submitted.
 */
package com.fentetix.blty.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.UserAssetsInfoLayoutFrame;
import com.fentetix.blty.view.more.TopView;

public class PayLayout extends UserAssetsInfoLayoutFrame
{
	private RadioChangedListener	radioChangedListener;
	private ButtonClickListener		buttonClickListener;
	/**
	 * -1 means nothing chosen yet; 1 to 4 match the four radio buttons.
	 */
	private int						selectdId	= -1;
	private Context					context;
	public int						row;
	public String					userId;
	public String					mailId;
	public String					mailType;
	public int						isFree;

	public PayLayout(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.pay, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
	}

	public PayLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.pay, this);
		initView();
	}

	@Override
	public void initTopView(TopView topView)
	{
		topView.initBackButton(new TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("提示");
	}

	public void initView()
	{
		radioChangedListener = new RadioChangedListener();
		buttonClickListener = new ButtonClickListener();
		// Send members never see choice 3, so selectdId cannot become 3 for them.
		if (BaseApplication.loginUser.isSendMember())
		{
			findViewById(R.id.pay_3).setVisibility(View.GONE);
			findViewById(R.id.pay_3_txt).setVisibility(View.GONE);
		}
		findViewById(R.id.pay_submit).setOnClickListener(buttonClickListener);
		((RadioGroup) findViewById(R.id.pay_group))
				.setOnCheckedChangeListener(radioChangedListener);
	}

	private class TopOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Back returns HomeActivity to the mail page.
				case R.id.top_button_left:
					((HomeActivity) context).setMail();
					break;
			}
		}
	}

	private class RadioChangedListener implements
			RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
				case R.id.pay_1:
					selectdId = 1;
					break;
				case R.id.pay_2:
					selectdId = 2;
					break;
				case R.id.pay_3:
					selectdId = 3;
					break;
				case R.id.pay_4:
					selectdId = 4;
					break;
			}
		}
	}

	private class ButtonClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			verifySubmit();
		}
	}

	private void verifySubmit()
	{
		// Submitting before any radio is checked only shows a toast.
		if (-1 == selectdId)
		{
			showToastMsg("请选择支付方式.");
			return;
		}
		if (selectdId == 1)
		{
			// The loading dialog appears only when the assets request started.
			if (getUserAssetsInfo())
				LoadingDialog.showLoading(context,
						context.getString(R.string.loading_msg_upload));
		}
		else if (selectdId == 2)
		{
			((HomeActivity) context).setBuy(2);
			((HomeActivity) context).buyLayout.setLookLayout();
		}
		else if (selectdId == 3)
		{
			((HomeActivity) context).setBuy(3);
			((HomeActivity) context).buyLayout.setSendkLayout();
		}
		else if (selectdId == 4)
		{
			((HomeActivity) context).setBuy(4);
			((HomeActivity) context).buyLayout.setGoldLayout();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu)
	{
		// Clearing the menu leaves this page with no options.
		if (menu != null)
			menu.clear();
	}

	@Override
	protected void getUserAssetsInfoResult(String userType, String gold,
			String message)
	{
		LoadingDialog.dismissLoading();
		// 缘点充足时显示邮件内容，否则提示充值
		if (Double.parseDouble(gold) > 0)
			((HomeActivity) context).mailLayout.inboxItemLayout
					.showMailContent(row, userId, mailId, mailType, isFree,
							true);
		else
			new AlertDialog.Builder(context)
					.setTitle("提示信息")
					.setMessage("缘点不足，是否充值？")
					.setPositiveButton("充值",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									((HomeActivity) context).setBuy(1);
								}
							}).setNegativeButton("取消", null).create().show();
		// The parent's handler runs after the mail or the recharge prompt.
		super.getUserAssetsInfoResult(userType, gold, message);

	}
}
