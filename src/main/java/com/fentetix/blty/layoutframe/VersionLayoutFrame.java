/*
 * Checks the application version through one task and downloads an upgrade package through
 * another. The results of the two tasks go to separate overridable hooks: the version check passes
 * an Integer and the download passes a String. Only result code 1 reaches either hook.
 */
package com.fentetix.blty.layoutframe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.VersionGetTask;
import com.fentetix.blty.task.impl.VersionUpgradeTask;

public class VersionLayoutFrame extends BaseTaskLayout {
	private TaskListener<Integer> versionGetTaskListener = new TaskListener<Integer>() {
		@Override
		public void onResult(TaskResult<Integer> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				getVersionRecover(result.getData(), result.getMsg());
				break;
			}
		}
	};

	private TaskListener<String> versionApkTaskListener = new TaskListener<String>() {
		@Override
		public void onResult(TaskResult<String> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				downloadApkRecover(result.getData(), result.getMsg());
				break;
			}
		}
	};

	public VersionLayoutFrame(Context context) {
		super(context);
	}

	public VersionLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both listeners are released before the base class's onDestroy runs.
	 */
	@Override
	public void onDestroy() {
		versionGetTaskListener.onDestroy();
		versionApkTaskListener.onDestroy();
		super.onDestroy();
	}

	protected boolean getVersion() {
		new VersionGetTask(context, versionGetTaskListener, versionGetTaskListener, TaskKey.VERSION_GET_TASK).commit();
		return true;
	}

	protected boolean downloadApk() {
		// The context is cast to Activity, so this frame must be created with an Activity context
		// or the call throws ClassCastException. The download URL is read from
		// BaseApplication.versionUrl at the moment of the call.
		new VersionUpgradeTask(context, versionApkTaskListener, versionApkTaskListener, TaskKey.VERSION_APK_TASK).commit((Activity) context, BaseApplication.versionUrl);
		return true;
	}

	protected void getVersionRecover(Integer isNew, String msg) {
	}

	protected void downloadApkRecover(String data, String msg) {
	}
}
