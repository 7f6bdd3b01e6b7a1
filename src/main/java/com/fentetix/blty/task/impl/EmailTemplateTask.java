package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

/**
 * Lists email templates.
 */
public class EmailTemplateTask extends BaseTask<ArrayList<String>> {

    /**
     * The manager that performs the email operations.
     */
    private EmailManager       emailManager       = null;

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
    public EmailTemplateTask(Context context, TaskPreListener<ArrayList<String>> taskPreListener, TaskPostListener<ArrayList<String>> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String gender) {
        // Gender is passed through as a string; its accepted values are decided by EmailManager.
        TaskParams params = new TaskParams();

        params.put("gender", gender);

        execute(params);
    }

    /**
     * Requests the email templates for the given gender.
     */
    @Override
    protected TaskResult<ArrayList<String>> doInBackground(TaskParams... params) {
        // Returns template texts as plain strings rather than Email objects.
        return emailManager.listEmailTemplate(params[0].getString("gender"));
    }

}
