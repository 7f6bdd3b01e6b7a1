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
 * Wraps EmailManager.listEmailContents as a BaseTask so the request runs through execute and its
 * listeners instead of on the caller's thread.
 */
public class EmailContentListTask extends BaseTask<ArrayList<Email>> {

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
    public EmailContentListTask(Context context, TaskPreListener<ArrayList<Email>> taskPreListener, TaskPostListener<ArrayList<Email>> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        emailManager = EmailManager.getInstance();
    }

    /**
     * After invoke this method, doInBackground(TaskParams... params) will be
     * invoked.
     */
    public void commit(String type, String id) {
        // The keys written here must match the ones doInBackground reads back; renaming one side
        // alone makes the lookup come back without the value.
        TaskParams params = new TaskParams();

        params.put("type", type);
        params.put("id", id);
        
        execute(params);
    }

    /**
     * Requests the email contents of the given type and id.
     */
    @Override
    protected TaskResult<ArrayList<Email>> doInBackground(TaskParams... params) {
        // Only params[0] is read, so commit must pass exactly one TaskParams carrying both "type"
        // and "id".
        return emailManager.listEmailContents(params[0].getString("type"), params[0].getString("id"));
    }
}
