package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

/**
 * Lists emails by type and page.
 */
public class EmailListTask extends BaseTask<ArrayList<Email>> {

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
    public EmailListTask(Context context, TaskPreListener<ArrayList<Email>> taskPreListener, TaskPostListener<ArrayList<Email>> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String type, int pageIndex) {
        // pageIndex is stored as an int and read with getInt; changing its type on one side only
        // breaks the lookup.
        TaskParams params = new TaskParams();

        params.put("type", type);
        params.put("pageIndex", pageIndex);

        execute(params);
    }

    /**
     * Requests a page of emails of the given type.
     */
    @Override
    protected TaskResult<ArrayList<Email>> doInBackground(TaskParams... params) {
        // Paging is left to EmailManager; this task just forwards the type and page index
        // unchanged.
        return emailManager.listEmails(params[0].getString("type"), params[0].getInt("pageIndex"));
    }
}
