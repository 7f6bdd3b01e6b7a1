package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.HashMap;

/**
 * The result maps a string key to an unread count; the keys themselves are chosen by EmailManager.
 */
public class EmailGetUnreadCountTask extends BaseTask<HashMap<String, Integer>> {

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
    public EmailGetUnreadCountTask(Context context, TaskPreListener<HashMap<String, Integer>> taskPreListener, TaskPostListener<HashMap<String, Integer>> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit() {
        // An empty array is passed because the request takes no input; doInBackground must never
        // read params[0] here.
        execute(new TaskParams[0]);
    }

    /**
     * Requests the unread email counts.
     */
    @Override
    protected TaskResult<HashMap<String, Integer>> doInBackground(TaskParams... params) {
        // Params are ignored entirely, so this stays correct even though the array given to
        // execute is empty.
        return emailManager.getUnreadEmailCount();
    }
}
