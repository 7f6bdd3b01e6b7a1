/*
 * Fetches another user's profile by id and adds that user to the attention list, each through its
 * own task and listener pair. Each commit passes the user id as its only argument. Each listener
 * runs super.onResult and then, for result code 1, calls an empty protected hook (returnThirdData
 * with the User and message, returnAttentionAdd with the message). A subclass overrides these
 * hooks, and onDestroy forwards to both listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.User;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.AttentionAddTask;
import com.fentetix.blty.task.impl.OtherProfileTask;

/**
 * 他人的资料
 */
public class OtherProfileLayoutFrame extends BaseTaskLayout {

	public OtherProfileLayoutFrame(Context context) {
		super(context);
	}

	public OtherProfileLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		otherProfileTaskListener.onDestroy();
		attentionAddTaskListener.onDestroy();
	}

	// 获取他人的资料
	protected boolean getThirdData(String userId) {

		// The outcome reaches the caller only through otherProfileTaskListener; the boolean is
		// always true.
		new OtherProfileTask(context, otherProfileTaskListener, otherProfileTaskListener, TaskKey.OTHER_PROFILE_TASK)
				.commit(userId);

		return true;
	}

	private TaskListener<User> otherProfileTaskListener = new TaskListener<User>() {

		public void onResult(TaskResult<User> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				returnThirdData(result.getData(), result.getMsg());
				break;
			}
		}
	};

	protected void returnThirdData(User entity, String msg) {

	}

	// 添加关注
	protected boolean attentionAdd(String userId) {

		new AttentionAddTask(context, attentionAddTaskListener, attentionAddTaskListener, TaskKey.ATTENTION_ADD_TASK)
				.commit(userId);

		return true;
	}

	/**
	 * Typed Void because the attention task carries no payload, so only the message reaches
	 * returnAttentionAdd.
	 */
	private TaskListener<Void> attentionAddTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				returnAttentionAdd(result.getMsg());
				break;
			}
		}
	};

	protected void returnAttentionAdd(String msg) {

	}
}
