/*
 * Fetches asset info through PaymentManager.getUserAssetsInfo as a map of string keys to string
 * values. commit calls execute with no TaskParams, and doInBackground never reads params.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.PaymentManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.HashMap;

public class UserAssetsInfoTask extends BaseTask<HashMap<String, String>> {
	private PaymentManager paymentManager = null;

	public UserAssetsInfoTask(Context context, TaskPreListener<HashMap<String, String>> preListener,
			TaskPostListener<HashMap<String, String>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		paymentManager = PaymentManager.getInstance();
	}

	public void commit() {
		execute();
	}

	@Override
	protected TaskResult<HashMap<String, String>> doInBackground(TaskParams... params) {
		// Because params is unused, the argument-free execute() in commit is enough. Indexing
		// params here would break that call.
		return paymentManager.getUserAssetsInfo();
	}
}
