/*
 * Builds a recharge panel where the user types an amount or picks one of four preset radio
 * buttons. Pressing the buy button hides the keyboard, validates the amount, shows a loading
 * dialog and submits an order-creation task. The task reports to one listener, which closes the
 * dialog and, on code 1, shows a toast naming the order from the result data. onDestroy passes on
 * to that listener.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.GenerateAlipayOrderTask;
import com.fentetix.blty.tools.DeviceTool;

/**
 * 支付宝充值: 选择或输入金额,生成支付宝订单
 */
public class AlipayLayout extends BaseTaskLayout {

	private RadioGroup moneyGroup;

	private EditText moneyEdit;

	public AlipayLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.alipay_select, this);
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// The radio group is reached as the parent of its first preset button.
		moneyGroup = (RadioGroup) findViewById(R.id.alipay_select_3).getParent();
		moneyEdit = (EditText) findViewById(R.id.alipay_select_num);
		findViewById(R.id.alipay_buy_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				generateOrder();
			}
		});
	}

	// 生成订单 监听
	private TaskListener<String> generateOrderTaskListener = new TaskListener<String>() {
		// The dialog is closed before anything else, whatever the result code, so a failed order
		// does not leave it showing.
		@Override
		public void onResult(TaskResult<String> result) {
			LoadingDialog.dismissLoading();
			super.onResult(result);
			if (result.getCode() == 1) {
				showToastMsg("订单" + result.getData() + "已生成，请在支付宝中完成付款");
			}
		}
	};

	/**
	 * 输入的金额优先,否则为选中的金额
	 */
	private void generateOrder() {
		// A typed amount wins over the checked preset. With nothing typed and no button checked,
		// money stays the empty string and fails the check below.
		String money = moneyEdit.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			switch (moneyGroup.getCheckedRadioButtonId()) {
			case R.id.alipay_select_3:
				money = "3";
				break;
			case R.id.alipay_select_15:
				money = "15";
				break;
			case R.id.alipay_select_44:
				money = "44";
				break;
			case R.id.alipay_select_99:
				money = "99";
				break;
			}
		}
		// Accepts 1 to 6 digits without a leading zero, that is 1 to 999999. For example "15"
		// passes, while "015", "0" and "1000000" fail. This also keeps Integer.parseInt below from
		// throwing.
		if (!money.matches("[1-9]\\d{0,5}")) {
			showToastMsg(R.string.recharge_money_null);
			return;
		}
		LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		// The amount goes to the task as an int, and its result comes back through
		// generateOrderTaskListener.
		new GenerateAlipayOrderTask(context, generateOrderTaskListener, generateOrderTaskListener,
				TaskKey.GENERATE_ALIPAY_ORDER_TASK).commit(Integer.parseInt(money));
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftKeyboard() {
		DeviceTool.hideSoftKeyboardFromView(context, moneyEdit);
	}

	@Override
	public void onDestroy() {
		generateOrderTaskListener.onDestroy();
	}
}
