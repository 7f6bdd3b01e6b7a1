/*
 * Validates a feedback type and text, submits them through a task, and reports success to the
 * overridable userFeedbackRecover hook. Only result code 1 reaches the hook, which receives the
 * task message.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.UserFeedbackTask;

public class SuggestonLayoutFrame extends BaseTaskLayout {
	private TaskListener<Void> userFeedbackTaskListener = new TaskListener<Void>() {
		public void onResult(TaskResult<Void> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				userFeedbackRecover(result.getMsg());
				break;
			}
		}
	};
	
	public SuggestonLayoutFrame(Context context) {
		super(context);
	}

	public SuggestonLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is released before the base class's onDestroy runs.
	 */
	@Override
	public void onDestroy() {
		userFeedbackTaskListener.onDestroy();
		super.onDestroy();
	}

	protected boolean userFeedback(int type, String content) {
		// Checks run in order, so type 0 is reported first even if the content is also empty; for
		// example userFeedback(0, "") shows only the type toast and returns false. An empty or
		// null content with a non-zero type shows the content toast. Only input passing both
		// checks commits the task and returns true.
		if (type == 0) {
			this.showToastMsg(R.string.suggeston_type_0);
			return false;
		} else if (TextUtils.isEmpty(content)) {
			this.showToastMsg(R.string.suggeston_content_null);
			return false;
		} else {
			new UserFeedbackTask(context, userFeedbackTaskListener, userFeedbackTaskListener, TaskKey.USER_FEEDBACK_TASK).commit(type, content);
			return true;
		}
	}

	protected void userFeedbackRecover(String msg) {
	}
}
