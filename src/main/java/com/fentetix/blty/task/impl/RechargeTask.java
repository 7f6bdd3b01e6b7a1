/*
 * Submits a card recharge through PaymentManager. Card number, card password, card type and amount
 * all travel as strings. commit stores them under "cardNo", "cardPwd", "cardType" and "money", and
 * doInBackground reads those four keys from params[0] in the order recharge takes them.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.PaymentManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class RechargeTask extends BaseTask<Void> {
	private PaymentManager paymentManager = null;

	public RechargeTask(Context context,
			TaskPreListener<Void> preListener,
			TaskPostListener<Void> postListener, Integer key) {
		super(context, preListener, postListener, key);
		paymentManager = PaymentManager.getInstance();
	}

	public void commit(String accountNo, String password, String type,
			String money) {
		TaskParams params = new TaskParams();
		// The keys differ from commit's parameter names: accountNo is stored as "cardNo" and
		// password as "cardPwd". Renaming a key means changing both this method and
		// doInBackground.
		params.put("cardNo", accountNo);
		params.put("cardPwd", password);
		params.put("cardType", type);
		params.put("money", money);
		
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackground(TaskParams... params) {
		TaskParams taskParams = params[0];
		String setCardNo = taskParams.getString("cardNo");
		String setCardPwd = taskParams.getString("cardPwd");
		String setCardType = taskParams.getString("cardType");
		String money = taskParams.getString("money");
		// None of the four strings, including the amount, is parsed or checked here. They reach
		// recharge exactly as the caller passed them.
		return paymentManager.recharge(setCardNo, setCardPwd, setCardType, money);
	}
}
