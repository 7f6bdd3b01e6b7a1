package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.PaymentManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * Generate Alipay Order.
 */
public class GenerateAlipayOrderTask extends BaseTask<String> {

    /**
     * The manager that performs the payment operations.
     */
    private PaymentManager paymentManager = null;

    /**
     * Constructs the task.
     * 
     * @param context
     *            the current state of the application or object..etc...
     * @param taskPreListener
     *            a monitor which is used to attach to BaseTask
     * @param taskPostListener
     *            a monitor which is used to attach to BaseTask
     * @param taskKey
     *            the key identifying this task
     */
    public GenerateAlipayOrderTask(Context context, TaskPreListener<String> taskPreListener, TaskPostListener<String> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        // The task depends on PaymentManager, not EmailManager, and reuses its shared instance.
        paymentManager = PaymentManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(int money) {
        TaskParams params = new TaskParams();

        // Money is an int stored under "money" and read with getInt; its unit is whatever
        // generateAlipayOrder expects.
        params.put("money", money);

        execute(params);
    }

    /**
     * Generate an Alipay Order.
     */
    @Override
    protected TaskResult<String> doInBackground(TaskParams... params) {
        // The order comes back as a single string for the caller to hand on.
        return paymentManager.generateAlipayOrder(params[0].getInt("money"));
    }
}
