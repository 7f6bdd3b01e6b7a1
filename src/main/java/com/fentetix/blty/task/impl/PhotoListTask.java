/*
 * Lists photos for a user at a given resolution in the background. The three commit overloads all
 * build a TaskParams with both "userId" and "resolution" set, filling in an empty user id and a
 * resolution of 0 when the caller leaves them out, so doInBackground can read both keys from the
 * first entry on every commit path.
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

import java.util.ArrayList;

public class PhotoListTask extends BaseTask<ArrayList<PhotoHashMap>> {

    private UserManager userManager = null;

    public PhotoListTask(Context context, TaskPreListener<ArrayList<PhotoHashMap>> taskPreListener, TaskPostListener<ArrayList<PhotoHashMap>> taskPostListener,
            Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    /**
     * Equivalent to commit("", 0).
     */
    public void commit() {
        TaskParams params = new TaskParams();

        params.put("userId", "");
        params.put("resolution", 0);
        
        execute(params);
    }

    /**
     * Equivalent to commit(userId, 0); resolution is 0 on this path.
     */
    public void commit(String userId) {
        TaskParams params = new TaskParams();

        params.put("userId", userId);
        params.put("resolution", 0);
        
        execute(params);
    }
    
    public void commit(String userId, int resolution) {
        TaskParams params = new TaskParams();

        params.put("userId", userId);
        params.put("resolution", resolution);

        execute(params);
    }

    @Override
    protected TaskResult<ArrayList<PhotoHashMap>> doInBackground(TaskParams... params) {
        // Passes both values straight to listPhotos without checking them.
        return userManager.listPhotos(params[0].getString("userId"), params[0].getInt("resolution"));
    }
}
