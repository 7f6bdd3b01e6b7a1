/*
 * Fetches another user's profile by id in the background: commit puts the id under "userId" and
 * doInBackground reads it from the first params entry and returns UserManager's result unchanged.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class OtherProfileTask extends BaseTask<User> {

    private UserManager userManager = null;

    public OtherProfileTask(Context context, TaskPreListener<User> taskPreListener, TaskPostListener<User> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    public void commit(String userId) {
        TaskParams params = new TaskParams();
        
        params.put("userId", userId);
        
        execute(params);
    }

    @Override
    protected TaskResult<User> doInBackground(TaskParams... params) {
        // Depends on commit having supplied exactly one TaskParams; an execute call with none
        // would fail on params[0].
        return userManager.getOtherUserProfile(params[0].getString("userId"));
    }
}
