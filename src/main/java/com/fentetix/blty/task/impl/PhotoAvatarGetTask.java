/*
 * Fetches the user's avatar photo data in the background with no input: commit executes with an
 * empty TaskParams array and doInBackground ignores its params, returning UserManager's getAvatar
 * result.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class PhotoAvatarGetTask extends BaseTask<PhotoHashMap> {

    private UserManager userManager = null;

    public PhotoAvatarGetTask(Context context, TaskPreListener<PhotoHashMap> taskPreListener, TaskPostListener<PhotoHashMap> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    public void commit() {
        execute(new TaskParams[0]);
    }

    @Override
    protected TaskResult<PhotoHashMap> doInBackground(TaskParams... params) {
        // params is not indexed here, so the empty array passed by commit causes no out-of-bounds
        // access.
        return userManager.getAvatar();
    }
}
