/*
 * Checks that amount, type, card number and card secret are all non-empty, toasting the first one
 * missing. It then commits a RechargeTask, whose listener calls userRechargeResult with the
 * message on result code 1.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.RechargeTask;

/**
 * 充值
 */
public class RechargeLayoutFrame extends BaseTaskLayout {

	public RechargeLayoutFrame(Context context) {
		super(context);
	}

	public RechargeLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		rechargeTaskListener.onDestroy();
	}

	// 充值
	protected boolean userRecharge(String money, String type, String cardNo, String cardSecret) {
		boolean proceed = false;

		// TextUtils.isEmpty treats null and "" alike; the checks stop at the first empty field,
		// and the method returns false.
		if (TextUtils.isEmpty(money)) {
			showToastMsg(R.string.recharge_money_null);
		} else if (TextUtils.isEmpty(type)) {
			showToastMsg(R.string.recharge_type_null);
		} else if (TextUtils.isEmpty(cardNo)) {
			showToastMsg(R.string.recharge_cardNo_null);
		} else if (TextUtils.isEmpty(cardSecret)) {
			showToastMsg(R.string.recharge_cardSecret_null);
		} else {
			proceed = true;

			// The task receives the values in a different order from this method's parameters:
			// card number, card secret, type, then amount.
			new RechargeTask(context, rechargeTaskListener, rechargeTaskListener, TaskKey.RECHARGE_TASK)
					.commit(cardNo, cardSecret, type, money);
		}

		return proceed;
	}

	private TaskListener<Void> rechargeTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				userRechargeResult(result.getMsg());
				break;
			}
		}
	};

	protected void userRechargeResult(String msg) {

	}
}
