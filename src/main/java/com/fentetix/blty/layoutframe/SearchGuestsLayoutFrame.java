/*
 * Requests a String result for a given user id through a task and passes it to the overridable
 * returnAttentionData hook. Code 1 passes the task's data and code -2 passes null, each with the
 * task message. onDestroy releases the single listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SearchHonorTask;

public class SearchGuestsLayoutFrame extends BaseTaskLayout {
	private TaskListener<String> guestsGetTaskListener = new TaskListener<String>() {
		@Override
		public void onResult(TaskResult<String> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				returnAttentionData(result.getData(), result.getMsg());
				break;
			case -2:
				returnAttentionData(null, result.getMsg());
				break;
			}
		}
	};

	public SearchGuestsLayoutFrame(Context context) {
		super(context);
	}

	public SearchGuestsLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		guestsGetTaskListener.onDestroy();
	}

	/**
	 * Returns true at once; the answer arrives asynchronously through guestsGetTaskListener, which
	 * fills both listener slots of the task.
	 */
	protected boolean getAttentionData(String userId) {
		new SearchHonorTask(context, guestsGetTaskListener, guestsGetTaskListener, TaskKey.ATTENTION_LIST_TASK).commit(userId);
		return true;
	}

	protected void returnAttentionData(String userId, String msg) {
	}
}
