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
 * Fetches a single Email rather than a list, keyed by type, the opposite user and an email id.
 */
public class EmailContentNewestTask extends BaseTask<Email> {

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
    public EmailContentNewestTask(Context context, TaskPreListener<Email> taskPreListener, TaskPostListener<Email> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String type, String oppositeUserId, String emailId) {
        // Three string keys are stored; doInBackground reads each by the same name, so the
        // spellings here and below must agree.
        TaskParams params = new TaskParams();

        params.put("type", type);
        params.put("oppositeUserId", oppositeUserId);
        params.put("emailId", emailId);

        execute(params);
    }

    /**
     * Requests the newest email content of the given type, opposite user and
     * email.
     */
    @Override
    protected TaskResult<Email> doInBackground(TaskParams... params) {
        // Argument order is type, opposite user, email id; the two ids are both strings, so
        // swapping them would still compile.
        return emailManager.listEmailContentNewest(params[0].getString("type"), params[0].getString("oppositeUserId"), params[0].getString("emailId"));
    }
}
