package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * Deletion yields no payload, so the result type is Void and callers only learn success or failure
 * from the TaskResult.
 */
public class EmailDeleteTask extends BaseTask<Void> {

    /**
     * The manager that performs the email operations.
     */
    private EmailManager emailManager = null;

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
    public EmailDeleteTask(Context context, TaskPreListener<Void> taskPreListener, TaskPostListener<Void> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(int mode, String ids) {
        TaskParams params = new TaskParams();

        // Mode is stored as an int and read back with getInt, so the type must stay int on both
        // sides.
        params.put("mode", mode);
        params.put("ids", ids);

        execute(params);
    }

    /**
     * Deletes emails by mail ids when mode is 1, otherwise by user ids.
     */
    @Override
    protected TaskResult<Void> doInBackground(TaskParams... params) {
        TaskParams param = params[0];
        int mode = param.getInt("mode");
        String ids = param.getString("ids");

        // Only mode 1 means mail ids; any other value, including 0 or a negative one, deletes by
        // user ids.
        return mode == 1 ? emailManager.deleteEmailByMailIds(ids) : emailManager.deleteEmailByUserlIds(ids);
    }
}
