/*
 * Opens a paid service for a product ID in the background. commit boxes the int into TaskParams
 * under "productId" and calls execute; doInBackground reads it back with getInt and returns the
 * TaskResult of PaymentManager.openService. That result holds a string map whose keys are defined
 * by PaymentManager.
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

public class VipOpenTask extends BaseTask<HashMap<String, String>>
{
	private PaymentManager paymentManager = null;
	
	public VipOpenTask(
			Context context,
			TaskPreListener<HashMap<String, String>> taskPreListener,
			TaskPostListener<HashMap<String, String>> taskPostListener,
			Integer taskKey) {
		
		super(context, taskPreListener, taskPostListener, taskKey);
		
		paymentManager = PaymentManager.getInstance();
	}
	
	public void commit(int productId)
	{
		TaskParams params = new TaskParams();
		// The int is autoboxed to an Integer when stored, and getInt in doInBackground reads it
		// back.
		params.put("productId", productId);
		
		this.execute(params);
	}

	@Override
	protected TaskResult<HashMap<String, String>> doInBackground(
			TaskParams... params) 
	{
		return paymentManager.openService( params[0].getInt("productId") );
	}
}
