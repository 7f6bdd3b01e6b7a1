/*
 * Loads and saves the user's mate conditions by committing a MateConditionTask, with one task key
 * for reading and another for editing. Each request has its own listener. The listener receives
 * the TaskResult and, only for result code 1, calls an empty protected hook that a subclass can
 * override. onDestroy passes the destroy call to both listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.MateCondition;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.MateConditionTask;

/**
 * 择友条件
 */
public class MateConditionLayoutFrame extends BaseTaskLayout {

	public MateConditionLayoutFrame(Context context) {
		super(context);
	}

	public MateConditionLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		mateGetTaskListener.onDestroy();
		mateEditTaskListener.onDestroy();
	}

	// 获取择友条件
	protected boolean getMateData() {

		// The same listener fills both listener slots of the task constructor, and the method
		// returns true without checking the task.
		new MateConditionTask(context, mateGetTaskListener, mateGetTaskListener, TaskKey.MATE_CONDITION_GET_TASK)
				.commit();

		return true;
	}

	private TaskListener<MateCondition> mateGetTaskListener = new TaskListener<MateCondition>() {

		// super.onResult runs first, then data and message reach returnGetMateData only on code 1;
		// any other code stops here in this class.
		public void onResult(TaskResult<MateCondition> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				returnGetMateData(result.getData(), result.getMsg());
				break;
			}
		}
	};

	protected void returnGetMateData(MateCondition entity, String msg) {

	}

	// 编辑择友条件
	protected boolean editMateData(MateCondition entity) {

		new MateConditionTask(context, mateEditTaskListener, mateEditTaskListener, TaskKey.MATE_CONDITION_EDIT_TASK)
				.commit(entity);

		return true;
	}

	private TaskListener<MateCondition> mateEditTaskListener = new TaskListener<MateCondition>() {

		// On code 1 only the message is forwarded; the MateCondition payload is not passed on.
		public void onResult(TaskResult<MateCondition> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				returnEditMateData(result.getMsg());
				break;
			}
		}
	};

	protected void returnEditMateData(String msg) {

	}
}
