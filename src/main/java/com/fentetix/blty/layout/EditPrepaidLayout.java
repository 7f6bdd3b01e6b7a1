/*
 * A recharge form for prepaid phone cards. On construction it inflates its layout, attaches one
 * shared click listener to five denomination buttons and a submit button, and reads the card type
 * chosen on the hosting HomeActivity's buy layout to set the type code and label. Clicking a
 * denomination stores its amount string and redraws all five buttons so only the chosen one is
 * highlighted. Submit checks the amount, serial number and password in that order, shows a loading
 * dialog and passes the values to userRecharge. The userRechargeResult and taskFailure callbacks
 * then dismiss that dialog. The context must be a HomeActivity whose prepaidCardLayout.card_type
 * is non-null before construction.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.RechargeLayoutFrame;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;

public class EditPrepaidLayout extends RechargeLayoutFrame {
	/**
	 * Kept because initView casts it to HomeActivity and verifyEdit uses it for the loading dialog
	 * and the keyboard call.
	 */
	private Context context;
	private ButtonClickListener buttonClickListener;
	private TextView prepaid_card;
	private Button thirty_yuan;
	private Button fifty_yuan;
	private Button hundred_yuan;
	private Button t_hundred_yuan;
	private Button f_hundred_yuan;
	private Button prepaid_submit;
	/**
	 * Denomination from the last button click: "30", "50", "100", "300" or "500". It stays null
	 * until a button is pressed, and verifyEdit rejects it while empty.
	 */
	private String amount;
	/**
	 * Card type code copied in initView: "SZX", "UNICOM" or "TELECOM". It is sent with the
	 * recharge, and the click handler reads it to pick the fifty_yuan drawables.
	 */
	private String type;
	private EditText prepaid_num;
	private EditText prepaid_pwd;

	/**
	 * Constructor used for XML inflation; the layout is inflated into this view itself so initView
	 * can find the children with findViewById.
	 */
	public EditPrepaidLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        LayoutInflater.from(context).inflate(R.layout.edit_prepaid, this);
		initView();
	
	}

	/**
	 * Programmatic constructor; unlike the XML path, it also sets match-parent (-1) width and
	 * height before initView runs.
	 */
	public EditPrepaidLayout(Context context) {
		super(context);
		this.context=context;
		 LayoutInflater.from(context).inflate(R.layout.edit_prepaid, this);
         setLayoutParams(new LinearLayout.LayoutParams(-1, -1));   
         initView();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		// A single listener instance serves all six buttons and dispatches on the view id.
		buttonClickListener = new ButtonClickListener();
		prepaid_card = (TextView) findViewById(R.id.prepaid_card);
		thirty_yuan = (Button) findViewById(R.id.thirty_yuan);
		fifty_yuan = (Button) findViewById(R.id.fifty_yuan);
		hundred_yuan = (Button) findViewById(R.id.hundred_yuan);
		t_hundred_yuan = (Button) findViewById(R.id.t_hundred_yuan);
		f_hundred_yuan = (Button) findViewById(R.id.f_hundred_yuan);
		prepaid_submit = (Button) findViewById(R.id.prepaid_submit);
		thirty_yuan.setOnClickListener(buttonClickListener);
		fifty_yuan.setOnClickListener(buttonClickListener);
		hundred_yuan.setOnClickListener(buttonClickListener);
		t_hundred_yuan.setOnClickListener(buttonClickListener);
		f_hundred_yuan.setOnClickListener(buttonClickListener);
		prepaid_submit.setOnClickListener(buttonClickListener);
		prepaid_num = (EditText) findViewById(R.id.prepaid_num);
		prepaid_pwd = (EditText) findViewById(R.id.prepaid_pwd);
		// The card type is read only when initView runs, so a later change on the HomeActivity
		// does not relabel this form.
		if (((HomeActivity)context).buyLayout.prepaidCardLayout.card_type.equals("SZX")) {
			type = "SZX";
			prepaid_card.setText("神州行充值卡");	
		} else if (((HomeActivity)context).buyLayout.prepaidCardLayout.card_type.equals("UNICOM")) {
			type = "UNICOM";
			prepaid_card.setText("联通充值卡");		
		} else if (((HomeActivity)context).buyLayout.prepaidCardLayout.card_type.equals("TELECOM")) {
			// The telecom card offers only 50 and 100. The 30, 300 and 500 buttons are hidden,
			// fifty_yuan takes the thirty_yuan drawable as its background, and telecom_txt is
			// shown.
			type = "TELECOM";
			prepaid_card.setText("电信充值卡");
			thirty_yuan.setVisibility(View.GONE);			
			t_hundred_yuan.setVisibility(View.GONE);
			f_hundred_yuan.setVisibility(View.GONE);
			fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
			findViewById(R.id.telecom_txt).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 验证输入项
	 */
	private void verifyEdit() {
		// The keyboard is hidden before any check, so it closes whether or not validation passes.
		hideSoftKeyboard();
		// Only the first failing check shows a toast. For example, with an amount chosen but the
		// serial empty, only the serial prompt appears and nothing is sent.
		if (StringTool.isEmpty(amount)) {
			showToastMsg("请选择面额.");
		} else if (StringTool.isEmpty(prepaid_num.getText().toString())) {
			showToastMsg("请输入充值卡序列号.");
		} else if (StringTool.isEmpty(prepaid_pwd.getText().toString())) {
			showToastMsg("请输入充值卡密码.");
		} else {
			// The dialog stays up until userRechargeResult or taskFailure dismisses it.
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
			userRecharge(amount, type, prepaid_num.getText().toString(), prepaid_pwd.getText().toString());
		}
	}

	/**
	 * 响应UI事件监听
	 *
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each denomination case sets amount and resets all five buttons. The pressed one gets
			// its _r1 drawable and white text (0xFFFFFFFF), and the rest get their normal drawable
			// and 0xEE333333 text.
			switch (v.getId()) {
			case R.id.thirty_yuan:
				amount = "30";
				thirty_yuan.setBackgroundResource(R.drawable.thirty_yuan_r1);

				if (type.equals("TELECOM"))
					fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				else
					fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan);
				
				fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan);
				hundred_yuan.setBackgroundResource(R.drawable.hundred_yuan);
				t_hundred_yuan.setBackgroundResource(R.drawable.t_hundred_yuan);
				f_hundred_yuan.setBackgroundResource(R.drawable.f_hundred_yuan);
				thirty_yuan.setTextColor(0xFFFFFFFF);
				fifty_yuan.setTextColor(0xEE333333);
				hundred_yuan.setTextColor(0xEE333333);
				t_hundred_yuan.setTextColor(0xEE333333);
				f_hundred_yuan.setTextColor(0xEE333333);
				break;
			case R.id.fifty_yuan:
				amount = "50";
				thirty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				
				// For telecom, fifty_yuan uses the thirty_yuan drawables, so its selected state is
				// thirty_yuan_r1 rather than fifty_yuan_r1.
				if (type.equals("TELECOM")) {
					fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan_r1);
				} 
					
				else
				fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan_r1);
				hundred_yuan.setBackgroundResource(R.drawable.hundred_yuan);
				t_hundred_yuan.setBackgroundResource(R.drawable.t_hundred_yuan);
				f_hundred_yuan.setBackgroundResource(R.drawable.f_hundred_yuan);
				thirty_yuan.setTextColor(0xEE333333);
				fifty_yuan.setTextColor(0xFFFFFFFF);
				hundred_yuan.setTextColor(0xEE333333);
				t_hundred_yuan.setTextColor(0xEE333333);
				f_hundred_yuan.setTextColor(0xEE333333);
				break;
			case R.id.hundred_yuan:
				amount = "100";
				thirty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				if (type.equals("TELECOM")) {
					fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				} 
				else
					fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan);
				hundred_yuan.setBackgroundResource(R.drawable.hundred_yuan_r1);
				t_hundred_yuan.setBackgroundResource(R.drawable.t_hundred_yuan);
				f_hundred_yuan.setBackgroundResource(R.drawable.f_hundred_yuan);
				thirty_yuan.setTextColor(0xEE333333);
				fifty_yuan.setTextColor(0xEE333333);
				hundred_yuan.setTextColor(0xFFFFFFFF);
				t_hundred_yuan.setTextColor(0xEE333333);
				f_hundred_yuan.setTextColor(0xEE333333);
				break;
			case R.id.t_hundred_yuan:
				amount = "300";
				thirty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				if (type.equals("TELECOM")) {
					fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				} 
				else
					fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan);
				hundred_yuan.setBackgroundResource(R.drawable.hundred_yuan);
				t_hundred_yuan.setBackgroundResource(R.drawable.t_hundred_yuan_r1);
				f_hundred_yuan.setBackgroundResource(R.drawable.f_hundred_yuan);
				thirty_yuan.setTextColor(0xEE333333);
				fifty_yuan.setTextColor(0xEE333333);
				hundred_yuan.setTextColor(0xEE333333);
				t_hundred_yuan.setTextColor(0xFFFFFFFF);
				f_hundred_yuan.setTextColor(0xEE333333);
				break;
			case R.id.f_hundred_yuan:
				amount = "500";
				thirty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				if (type.equals("TELECOM")) {
					fifty_yuan.setBackgroundResource(R.drawable.thirty_yuan);
				} 
				else
					fifty_yuan.setBackgroundResource(R.drawable.fifty_yuan);
				hundred_yuan.setBackgroundResource(R.drawable.hundred_yuan);
				t_hundred_yuan.setBackgroundResource(R.drawable.t_hundred_yuan);
				f_hundred_yuan.setBackgroundResource(R.drawable.f_hundred_yuan_r1);
				thirty_yuan.setTextColor(0xEE333333);
				fifty_yuan.setTextColor(0xEE333333);
				hundred_yuan.setTextColor(0xEE333333);
				t_hundred_yuan.setTextColor(0xEE333333);
				f_hundred_yuan.setTextColor(0xFFFFFFFF);
				break;
			// Submit leaves the selection unchanged and only validates and sends.
			case R.id.prepaid_submit:
				verifyEdit();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Result callback from RechargeLayoutFrame. It always closes the loading dialog, and it shows
	 * a toast only when msg is non-empty.
	 */
	@Override
	protected void userRechargeResult(String msg) {
		LoadingDialog.dismissLoading();
		if (!StringTool.isEmpty(msg)) {
			showToastMsg(msg);
		}
	}

	/**
	 * Failure callback; it closes the dialog without showing any message.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}
	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard() {
		// prepaid_num is passed to DeviceTool as the view for the keyboard call.
		DeviceTool.hideSoftKeyboardFromView(context, prepaid_num);
	}

}
