/*
 * Searches guests in the background by an identity string: commit stores the identity in a
 * TaskParams, execute hands it on, and doInBackground reads it back from the first params entry
 * and returns the RecommendManager result unchanged.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.manager.RecommendManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class GuestsSearchTask extends BaseTask<ArrayList<Recommend>> {
	
	private RecommendManager manager = null;

	public GuestsSearchTask(Context context,
            TaskPreListener<ArrayList<Recommend>> taskPreListener,
            TaskPostListener<ArrayList<Recommend>> taskPostListener, 
            Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);		
		
		manager = RecommendManager.getInstance();
	}
	
    /**
     * The key "identity" written here must match the key read in doInBackground, or the search no
     * longer receives the caller's identity.
     */
    public void commit(String identity) {
        TaskParams params = new TaskParams();
        
        params.put("identity", identity);
        
        execute(params);
    }

    @Override
    protected TaskResult<ArrayList<Recommend>> doInBackground(TaskParams... params) {
        return manager.searchGuests(params[0].getString("identity"));
    }
}
