/*
 * Fetches the current user's asset information as a string map through a task and unpacks two
 * entries for the getUserAssetsInfoResult hook. Only result code 1 is handled. onDestroy releases
 * the listener.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.UserAssetsInfoTask;

import java.util.HashMap;

public class UserAssetsInfoLayoutFrame extends BaseTaskLayout {
	/**
	 * String constants kept for subclasses; nothing in this class compares against them.
	 */
	protected static final String TYPE_READ = "1";
	protected static final String TYPE_WRITE = "2";
	protected static final String TYPE_DIAMOND = "3";
	
	private TaskListener<HashMap<String, String>> userAssetsInfoTaskListener = new TaskListener<HashMap<String, String>>() {
		@Override
		public void onResult(TaskResult<HashMap<String, String>> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				// The map's goldAmount entry is passed as the currency argument and memberType as
				// memberType; a key absent from the map yields null through HashMap.get.
				getUserAssetsInfoResult(result.getData().get("memberType"), result.getData().get("goldAmount"), result.getMsg());
				break;
			}
		}
	};
	
	
	public UserAssetsInfoLayoutFrame(Context context) {
		super(context);
	}

	public UserAssetsInfoLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		userAssetsInfoTaskListener.onDestroy();
	}

	protected boolean getUserAssetsInfo() {
		new UserAssetsInfoTask(context, userAssetsInfoTaskListener, userAssetsInfoTaskListener, TaskKey.USER_ASSETSINFO_TASK).commit();
		return true;
	}

	protected void getUserAssetsInfoResult(String memberType, String currency, String msg) {
	}
}
