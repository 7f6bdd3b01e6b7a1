package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * Like EmailSendingTask but for several recipients at once, and it returns no Email.
 */
public class GreetingTask extends BaseTask<Void> {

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
    public GreetingTask(Context context, TaskPreListener<Void> taskPreListener, TaskPostListener<Void> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String oppositeUserIds, String content, String isFree) {
        TaskParams params = new TaskParams();

        // The key is the plural "oppositeUserIds", which differs from EmailSendingTask's key; both
        // sides here must use this spelling.
        params.put("oppositeUserIds", oppositeUserIds);
        params.put("content", content);
        params.put("isFree", isFree);

        execute(params);
    }

    /**
     * Sends a greeting to the opposite users.
     */
    @Override
    protected TaskResult<Void> doInBackground(TaskParams... params) {
        TaskParams param = params[0];

        String oppositeUserIds = param.getString("oppositeUserIds");
        String content = param.getString("content");
        String isFree = param.getString("isFree");

        // All recipients travel in one string, so its format is whatever sendGreet expects.
        return emailManager.sendGreet(oppositeUserIds, content, isFree);
    }
}
