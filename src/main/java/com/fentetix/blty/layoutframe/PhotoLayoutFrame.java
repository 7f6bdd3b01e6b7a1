/*
 * Lists, uploads and deletes album photos and sets the avatar, each through its own task and
 * listener. The row of each accepted delete is queued in rowList, and the delete listener takes
 * rows back in request order, handing each to deletePhotoResult. The list listener passes null on
 * code -2; every other hook fires only on code 1. onDestroy forwards to all four listeners.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PhotoAvatarEditTask;
import com.fentetix.blty.task.impl.PhotoDeleteTask;
import com.fentetix.blty.task.impl.PhotoListTask;
import com.fentetix.blty.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册
 */
public class PhotoLayoutFrame extends BaseTaskLayout {

	/**
	 * Int flags named for avatar and ordinary photo that subclasses can read; uploadPhoto takes
	 * its avatar flag as an int.
	 */
	protected final int KEY_ISAVATAR = 1, KEY_ISPHOTO = 0;
	/**
	 * FIFO of rows for deletes awaiting a result; pairing depends on results arriving in commit
	 * order.
	 */
	private ArrayList<Integer> rowList = new ArrayList<Integer>();

	public PhotoLayoutFrame(Context context) {
		super(context);
	}

	public PhotoLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDestroy() {
		photoGetTaskListener.onDestroy();
		photoDeleteTaskListener.onDestroy();
		avatarSetTaskListener.onDestroy();
		photoUploadTaskListener.onDestroy();
	}

	// 获取相册列表
	protected boolean getPhotoData() {

		new PhotoListTask(context, photoGetTaskListener, photoGetTaskListener, TaskKey.PHOTO_LIST_TASK).commit();

		return true;
	}

	private TaskListener<ArrayList<PhotoHashMap>> photoGetTaskListener = new TaskListener<ArrayList<PhotoHashMap>>() {

		public void onResult(TaskResult<ArrayList<PhotoHashMap>> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				returnPhotoData(result.getData(), result.getMsg());
				break;
			// Code -2 hands the hook a null list, so an override must handle null.
			case -2:
				returnPhotoData(null, result.getMsg());
				break;
			}
		}
	};

	protected void returnPhotoData(ArrayList<PhotoHashMap> list, String msg) {

	}

	// 删除照片
	protected boolean deletePhoto(String photoId, int row) {

		// Queued before commit, so the entry exists whenever the listener runs for this delete.
		rowList.add(row);
		PhotoDeleteTask task = new PhotoDeleteTask(context, photoDeleteTaskListener, photoDeleteTaskListener, TaskKey.PHOTO_DELETE_TASK);
		task.commit(photoId);
		// A delete refused while another is still running gives no result, so its row leaves the queue.
		if (task.isCancelled()) {
			rowList.remove(rowList.size() - 1);
			return false;
		}

		return true;
	}

	private TaskListener<Void> photoDeleteTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			// The head row is taken before super.onResult and the code check, so a failed delete
			// still consumes its row; with an empty queue the row stays -1. For example, deletes
			// for rows 3 then 5 queue [3, 5], and the first result pops 3 even if its code is not
			// 1.
			int row = -1;
			if (rowList.size() > 0) {
				row = rowList.get(0);
				rowList.remove(0);
			}
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				deletePhotoResult(row, result.getMsg());
				break;
			}
		}
	};

	protected void deletePhotoResult(int row, String msg) {

	}

	// 上传照片
	protected boolean uploadPhoto(File photo, int avatar) {

		new PhotoUploadTask(context, photoUploadTaskListener, photoUploadTaskListener, TaskKey.PHOTO_UPLOAD_TASK)
				.commit(photo, avatar);

		return true;
	}

	private TaskListener<ArrayList<PhotoHashMap>> photoUploadTaskListener = new TaskListener<ArrayList<PhotoHashMap>>() {

		public void onResult(TaskResult<ArrayList<PhotoHashMap>> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				uploadPhotoResult(result.getData(), result.getMsg());
				break;
			}
		}
	};

	protected void uploadPhotoResult(ArrayList<PhotoHashMap> pms, String msg) {

	}

	// 设置头像
	protected boolean setAvatar(String photoId) {

		new PhotoAvatarEditTask(context, avatarSetTaskListener, avatarSetTaskListener, TaskKey.PHOTO_AVATAR_EDIT_TASK)
				.commit(photoId);

		return true;
	}

	private TaskListener<Void> avatarSetTaskListener = new TaskListener<Void>() {

		public void onResult(TaskResult<Void> result) {
			super.onResult(result);

			switch (result.getCode()) {
			case 1:
				setAvatarResult(result.getMsg());
				break;
			}
		}
	};

	protected void setAvatarResult(String msg) {

	}
}
