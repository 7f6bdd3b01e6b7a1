/*
 * Shows one checkable setting for push notifications, loaded from and saved to the server through
 * two tasks. viewInit inflates the layout and starts the fetch task. When the fetch reports code
 * 1, the stored PushSwitch sets the check mark, and only then is the click handler attached. Each
 * tap shows a loading dialog and sends the opposite of the current value; the update result
 * replaces pushSwitch and the check mark. onDestroy forwards to both listeners.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PushSwitch;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PushSwitchGetTask;
import com.fentetix.blty.task.impl.PushSwitchUpdateTask;

/**
 * 点击消息推送设置
 * 
 */
public class MsgPushSettingView extends BaseTaskLayout implements
		View.OnClickListener {

	private CheckedTextView notificationCheckedSetting;
	private PushSwitch pushSwitch;

	/**
	 * Any result code other than 1 leaves the setting without a click handler, so it cannot be
	 * toggled.
	 */
	private TaskListener<PushSwitch> getTaskListener = new TaskListener<PushSwitch>() {
		@Override
		public void onResult(TaskResult<PushSwitch> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				// 获取推送开关
				pushSwitch = result.getData();
				// 设置开关状态
				notificationCheckedSetting.setChecked(pushSwitch
						.getPushSwitch() == 1);

				// The click handler is attached only after pushSwitch is set, so onClick never
				// reads it as null from a tap made before loading finishes.
				notificationCheckedSetting.setOnClickListener(MsgPushSettingView.this);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The check mark changes only from the data this reply returns, not at the moment of the tap.
	 */
	private TaskListener<PushSwitch> updateTaskListener = new TaskListener<PushSwitch>() {
		@Override
		public void onResult(TaskResult<PushSwitch> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				// The loading dialog is dismissed for every result code.
				LoadingDialog.dismissLoading();
				// 获取推送开关
				pushSwitch = result.getData();
				// 设置开关状态
				notificationCheckedSetting.setChecked(pushSwitch
						.getPushSwitch() == 1);
				break;
			default:
				LoadingDialog.dismissLoading();
				break;
			}
		}
	};

	protected Context context;

	/**
	 * Replaces the stored value that the next tap inverts; the check mark is not updated here.
	 */
	public void setPushSwitch(PushSwitch pushSwitch) {
		this.pushSwitch = pushSwitch;
	}

	public MsgPushSettingView(Context context) {
		super(context);
		// context must be stored before viewInit, which inflates the layout and builds the task
		// with it.
		this.context = context;
		viewInit();
	}

	public MsgPushSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewInit();
	}

	@Override
	public void onDestroy() {
		getTaskListener.onDestroy();
		updateTaskListener.onDestroy();
	}

	protected void viewInit() {
		LayoutInflater.from(context).inflate(R.layout.msgpush_setting, this);

		notificationCheckedSetting = (CheckedTextView) findViewById(R.id.notification_checked_setting);

		PushSwitchGetTask pushSwitchGetTask = new PushSwitchGetTask(context,
				getTaskListener, getTaskListener, TaskKey.PUSH_SWITCH_GET_TASK);
		pushSwitchGetTask.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新消息通知设置
		case R.id.notification_checked_setting:
			LoadingDialog.showLoading(context, R.string.loading_msg_load);

			PushSwitchUpdateTask pushSwitchUpdateTask = new PushSwitchUpdateTask(
					context, updateTaskListener, updateTaskListener,
					TaskKey.PUSH_SWITCH_UPDATE_TASK);
			// Sends the inverse of the stored value: a stored 1 sends 0, and any other value sends
			// 1.
			pushSwitchUpdateTask.commit(pushSwitch.getPushSwitch() == 1 ? 0
					: 1);

			break;

		}
	}
}
