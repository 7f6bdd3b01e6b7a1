/*
 * Uploads one image file with an avatar flag through UserManager and yields a list of PhotoHashMap
 * results. commit packs the file and flag into a TaskParams under "photo" and "avatar".
 * doInBackground unpacks those same keys from params[0] and returns the manager's TaskResult
 * unchanged.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

import java.io.File;
import java.util.ArrayList;

public class PhotoUploadTask extends BaseTask<ArrayList<PhotoHashMap>> {
	private UserManager userManager = null;

	public PhotoUploadTask(Context context,
			TaskPreListener<ArrayList<PhotoHashMap>> preListener,
			TaskPostListener<ArrayList<PhotoHashMap>> postListener, Integer key) {
		super(context, preListener, postListener, key);
		userManager = UserManager.getInstance();
	}

	public void commit(File imgFile, int avatar) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("photo", imgFile);
		taskParams.put("avatar", avatar);
		execute(taskParams);
	}

	@Override
	protected TaskResult<ArrayList<PhotoHashMap>> doInBackground(
			TaskParams... params) {
		TaskParams taskParams = params[0];
		// get does not return a File, so the entry is cast back. "avatar" is read with getInt, so
		// commit must keep storing it as an int.
		File imgFile = (File) taskParams.get("photo");
		int avatar = taskParams.getInt("avatar");
		return userManager.uploadPhoto(imgFile, avatar);
	}
}
