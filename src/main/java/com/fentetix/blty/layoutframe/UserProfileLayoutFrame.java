/*
 * Groups four profile actions: loading the profile, editing it, uploading a photo and logging out.
 * Each action except logout commits a task whose listener passes code 1 results to an overridable
 * hook. Logout runs without a listener and returns at once. onDestroy releases the three
 * listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.alarmnotice.AlarmTools;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.User;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PhotoUploadTask;
import com.fentetix.blty.task.impl.UserLogoutTask;
import com.fentetix.blty.task.impl.UserProfileTask;

import java.io.File;
import java.util.ArrayList;

public class UserProfileLayoutFrame extends BaseTaskLayout {
	/**
	 * Int values named to match the isAvatar argument of uploadPhoto.
	 */
	protected final int KEY_ISPHOTO = 0;
	protected final int KEY_ISAVATAR = 1;
	//个人资料信息
	private TaskListener<User> userGetTaskListener = new TaskListener<User>() {
		@Override
		public void onResult(TaskResult<User> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				returnGetUserData(result.getData(), result.getMsg());
				break;
			}
		}
	};
	//编辑个人资料
	private TaskListener<User> userEditTaskListener = new TaskListener<User>() {
		@Override
		public void onResult(TaskResult<User> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				returnEditUserData(result.getMsg());
				break;
			}
		}
	};
	//头像及图片上传
	private TaskListener<ArrayList<PhotoHashMap>> photoUploadTaskListener = new TaskListener<ArrayList<PhotoHashMap>>() {
		@Override
		public void onResult(TaskResult<ArrayList<PhotoHashMap>> result) {
			super.onResult(result);
			switch (result.getCode()) {
			case 1:
				uploadPhotoResult(result.getData(), result.getMsg());
				break;
			}
		}
	};

	public UserProfileLayoutFrame(Context context) {
		super(context);
	}

	public UserProfileLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		userGetTaskListener.onDestroy();
		userEditTaskListener.onDestroy();
		photoUploadTaskListener.onDestroy();
	}

	//获取个人资料
	protected boolean getUserData() {
		// Loading and editing both use UserProfileTask but with different listeners and task keys,
		// which is how a returned result is routed to returnGetUserData rather than to
		// returnEditUserData.
		new UserProfileTask(context, userGetTaskListener, userGetTaskListener, TaskKey.USER_PROFILE_GET_TASK).commit();
		return true;
	}

	//编辑个人资料
	protected boolean editUserData(User entity) {
		new UserProfileTask(context, userEditTaskListener, userEditTaskListener, TaskKey.USER_PROFILE_EDIT_TASK).commit(entity);
		return true;
	}
	
	//退出登录
	protected boolean userLogout() {
		//关闭定位功能
		BaseApplication.disableLocation();
		// The logout task is built with only a context and no listener, so no result reaches this
		// frame; the method returns true regardless of how logout ends.
		new UserLogoutTask(context).commit();
		//添加登录提醒
		AlarmTools.addLoginNotice(context);
		return true;
	}
	
	//上传照片
	protected boolean uploadPhoto(File photo, int isAvatar) {
		// The file and isAvatar flag are passed through unchecked; the uploaded photo list arrives
		// later in uploadPhotoResult.
		new PhotoUploadTask(context, photoUploadTaskListener, photoUploadTaskListener, TaskKey.PHOTO_UPLOAD_TASK).commit(photo, isAvatar);
		return true;
	}

	protected void returnGetUserData(User entity, String msg) {
	}

	protected void returnEditUserData(String msg) {
	}

	protected void uploadPhotoResult(ArrayList<PhotoHashMap> pms, String msg) {
	}
}
