/*
 * Checks for a newer app version at startup and decides where to go next. If there is no update,
 * it opens the home screen once at least two seconds have passed since creation. An optional
 * update offers upgrade or skip, and a forced update offers upgrade or exit. A failed check goes
 * home, and a finished download launches the package installer and closes the activity.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.layoutframe.VersionLayoutFrame;
import com.fentetix.blty.tools.ActivityIntentTools;

import java.io.File;

public class VersionLayout extends VersionLayoutFrame {
	/**
	 * These are compared against the uploadType that getVersionRecover receives; any other value
	 * shows no dialog and does not navigate.
	 */
	private final int Upload_Type_No = 0;
	private final int Upload_Type_NotEnforcement = 1;
	private final int Upload_Type_Enforcement = 2;
	/**
	 * Creation time, used to hold the screen for a minimum time when there is no update.
	 */
	private long startTime;
	
	public VersionLayout(Context context) {
		super(context);
		startTime = System.currentTimeMillis();
		versionUpload();
	}

	public VersionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		startTime = System.currentTimeMillis();
		versionUpload();
	}

	private void versionUpload(){
		getVersion();
	}
	
	@Override
	protected void getVersionRecover(Integer uploadType, String msg) {
		AlertDialog versionDialog = null;
		switch (uploadType) {
		case Upload_Type_No:
			// Sleeps for the rest of the two seconds, e.g. 500 ms elapsed gives a 1500 ms sleep;
			// at 2000 ms or more there is no wait. The sleep blocks the calling thread.
			long time = System.currentTimeMillis()-startTime;
			if(time<2000L){
				try {
					Thread.sleep(2000L-time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ActivityIntentTools.gotoActivity(context, HomeActivity.class);
			break;
		case Upload_Type_NotEnforcement:
			versionDialog = new AlertDialog.Builder(context).setTitle("版本升级").setMessage("检查到有新的版本，是否更新?").
					setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadApk();
						}
					}).setNegativeButton("跳过", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityIntentTools.gotoActivity(context, HomeActivity.class);
						}
					}).create();
			break;
		case Upload_Type_Enforcement:
			versionDialog = new AlertDialog.Builder(context).setTitle("版本升级").setMessage("您当前版本已无法使用，是否更新最新版本?").
					setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadApk();
						}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity)context).finish();
						}
					}).create();
			break;
		default:
			break;
		}
		// The back key is consumed, so the dialog can only be left through its two buttons.
		if(versionDialog!=null){
			//屏蔽返回键
			versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK) return true;
					return false;
				}
			});
			versionDialog.show();
		}
		// The superclass is called for every type, after any dialog has been shown.
		super.getVersionRecover(uploadType, msg);
	}
	
	@Override
	protected void taskFailure() {
		super.taskFailure();
		ActivityIntentTools.gotoActivity(context, HomeActivity.class);
	}
	
	@Override
	protected void downloadApkRecover(String fileUrl, String msg) {
		super.downloadApkRecover(fileUrl, msg);
		apkInstall(fileUrl);
	}
	
	private void apkInstall(String apkUrl){
		// Opens the downloaded file, taken as a local path, with the APK MIME type so the system
		// installer handles it, then finishes this activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkUrl)), "application/vnd.android.package-archive");
		context.startActivity(intent);
		((Activity)context).finish();
	}
}
