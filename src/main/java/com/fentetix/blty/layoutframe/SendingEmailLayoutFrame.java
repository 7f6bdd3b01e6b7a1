/*
 * Sends a message to a recipient through a task after checking that the text is not empty, then
 * reports the returned Email to the sendingEmailResult hook. Only result code 1 reaches that hook.
 * onDestroy releases the listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentetix.blty.R;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.EmailSendingTask;

public class SendingEmailLayoutFrame extends BaseTaskLayout {
	private TaskListener<Email> sendEmailTaskListener = new TaskListener<Email>() {

		@Override
		public void onResult(TaskResult<Email> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				sendingEmailResult(result.getData(), result.getMsg());
				break;
			}
		}
	};

	public SendingEmailLayoutFrame(Context context) {
		super(context);
	}

	public SendingEmailLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		sendEmailTaskListener.onDestroy();
	}

	protected boolean sendingEmail(String sendToId, String msg, String mailId) {
		// A null or empty msg shows a toast and returns false without starting a task; sendToId
		// and mailId are not checked, and any non-empty text, even whitespace, is sent.
		if (TextUtils.isEmpty(msg)) {
			showToastMsg(R.string.email_msg_null);
			return false;
		} else {
			new EmailSendingTask(context, sendEmailTaskListener,
					sendEmailTaskListener, TaskKey.EMAIL_SEND_TASK).commit(
					sendToId, msg, mailId);
			return true;
		}
	}

	protected void sendingEmailResult(Email entity, String msg) {
	}

}
