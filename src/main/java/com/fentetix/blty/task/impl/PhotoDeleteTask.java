/*
 * Deletes one photo by id in the background: commit stores the id under "photoId", doInBackground
 * reads it from the first params entry and passes it to deletePhoto, and the resulting TaskResult
 * carries no value.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class PhotoDeleteTask extends BaseTask<Void> {

    private UserManager userManager = null;

    public PhotoDeleteTask(Context context, TaskPreListener<Void> taskPreListener, TaskPostListener<Void> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    public void commit(String photoId) {
        TaskParams params = new TaskParams();

        params.put("photoId", photoId);
        
        execute(params);
    }

    /**
     * Reads the same "photoId" key that commit writes; renaming it on one side alone breaks the
     * link between caller and request.
     */
    @Override
    protected TaskResult<Void> doInBackground(TaskParams... params) {
        return userManager.deletePhoto(params[0].getString("photoId"));
    }
}
