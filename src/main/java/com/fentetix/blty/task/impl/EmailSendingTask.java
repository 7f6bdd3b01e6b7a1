package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * Sending mail.
 */
public class EmailSendingTask extends BaseTask<Email> {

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
    public EmailSendingTask(Context context, TaskPreListener<Email> taskPreListener, TaskPostListener<Email> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String oppositeUserId, String content, String isFree) {
        // All three values, including isFree, travel as strings and are read back with getString.
        TaskParams params = new TaskParams();

        params.put("oppositeUserId", oppositeUserId);
        params.put("content", content);
        params.put("isFree", isFree);

        execute(params);
    }

    /**
     * Sends an email to the opposite user.
     */
    @Override
    protected TaskResult<Email> doInBackground(TaskParams... params) {
        // Only the first TaskParams is used; extra arrays passed to execute would be ignored.
        TaskParams param = params[0];

        String oppositeUserId = param.getString("oppositeUserId");
        String content = param.getString("content");
        String isFree = param.getString("isFree");

        // The sent Email comes back as the result, so the caller can show it without another
        // request.
        return emailManager.sendEmail(oppositeUserId, content, isFree);
    }
}
