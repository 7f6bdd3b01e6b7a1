/*
 * Loads a page of nearby users for a location in the background: commit packs the page index,
 * longitude and latitude into one TaskParams, and doInBackground unpacks them under the same three
 * keys and passes them to getNearbyUsers in that order.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.manager.YLRecommendManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

public class NearbyUserTask extends BaseTask<ArrayList<FlowVo>> {

    private YLRecommendManager manager = null;

    public NearbyUserTask(Context context, TaskPreListener<ArrayList<FlowVo>> taskPreListener, TaskPostListener<ArrayList<FlowVo>> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        manager = YLRecommendManager.getInstance();
    }

    /**
     * Longitude and latitude are stored as Double objects and read back with getDouble; nothing
     * checks their ranges, so arguments a caller swaps reach getNearbyUsers swapped.
     */
    public void commit(int pageIndex, Double longitude, Double latitude) {
        TaskParams params = new TaskParams();

        params.put("pageIndex", pageIndex);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        
        execute(params);
    }

    @Override
    protected TaskResult<ArrayList<FlowVo>> doInBackground(TaskParams... params) {
        return manager.getNearbyUsers(params[0].getInt("pageIndex"), params[0].getDouble("longitude"), params[0].getDouble("latitude"));
    }
}
