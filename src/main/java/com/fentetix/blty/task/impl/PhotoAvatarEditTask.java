/*
 * Sets one of the user's photos as the avatar in the background: commit stores the photo id under
 * "photoId", and doInBackground reads it back and hands it to setAvatar, whose TaskResult carries
 * no value.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class PhotoAvatarEditTask extends BaseTask<Void> {

    private UserManager userManager = null;

    public PhotoAvatarEditTask(Context context, TaskPreListener<Void> taskPreListener, TaskPostListener<Void> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    public void commit(String photoId) {
        TaskParams params = new TaskParams();

        // This key must match the one read in doInBackground.
        params.put("photoId", photoId);
        
        execute(params);
    }

    @Override
    protected TaskResult<Void> doInBackground(TaskParams... params) {
        return userManager.setAvatar(params[0].getString("photoId"));
    }
}
