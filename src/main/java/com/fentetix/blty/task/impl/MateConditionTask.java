/*
 * Reads or saves the user's mate condition through UserManager, depending on whether commit was
 * given a condition. Calling commit with no arguments executes with an empty TaskParams array,
 * which doInBackground treats as a read; passing a condition stores it under "condition", which
 * doInBackground casts back and hands to setMateCondition.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.MateCondition;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

public class MateConditionTask extends BaseTask<MateCondition> {

    private UserManager userManager = null;

    public MateConditionTask(Context context, TaskPreListener<MateCondition> taskPreListener, TaskPostListener<MateCondition> taskPostListener, Integer taskKey) {
        super(context, taskPreListener, taskPostListener, taskKey);

        userManager = UserManager.getInstance();
    }

    /**
     * Only condition[0] is used and further conditions are ignored; a null array, as from
     * commit((MateCondition[]) null), takes the read path like an empty one.
     */
    public void commit(MateCondition... condition) {
        if (condition == null || condition.length == 0) {
            execute(new TaskParams[0]);
        } else {
            TaskParams params = new TaskParams();
            params.put("condition", condition[0]);
            execute(params);
        }
    }

    /**
     * Without params the condition is read, otherwise the given one is saved.
     */
    @Override
    protected TaskResult<MateCondition> doInBackground(TaskParams... params) {
        return params == null || params.length == 0? userManager.getMateCondition(): userManager.setMateCondition((MateCondition) params[0].get("condition"));
    }
}
