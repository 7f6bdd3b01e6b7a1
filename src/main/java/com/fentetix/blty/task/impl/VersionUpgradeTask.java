/*
 * Downloads an upgrade package from a URL while keeping the screen on and showing a horizontal
 * progress dialog. commit stores the Activity that owns the dialog and the wake lock, then starts
 * the task. onPreExecute takes the lock and shows the dialog, and doInBackground feeds download
 * progress into it through a listener. onPostExecute and onCancelled both close the dialog and
 * release the lock.
 */
package com.fentetix.blty.task.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;

import com.fentetix.blty.manager.SysManager;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskParams;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.task.TaskResult;

/**
 * A task that downloads the new version's apk while showing the download progress.
 *
 */
public class VersionUpgradeTask extends BaseTask<String> 
{
	private SysManager manager = null;
	private ProgressDialog dialog = null;
	/**
	 * Set only in commit and read in onPreExecute, so starting the task another way would hit a
	 * null Activity.
	 */
	private Activity currentActivity;
	
	private PowerManager.WakeLock wakeLock = null;
	
	public VersionUpgradeTask(Context context,
			TaskPreListener<String> taskPreListener,
			TaskPostListener<String> taskPostListener,
			Integer taskKey) {
		super(context, taskPreListener, taskPostListener, taskKey);
		
		manager = SysManager.getInstance();
	}

	public void commit(Activity currentActivity, String url)
	{
		this.currentActivity = currentActivity;
		
		TaskParams params = new TaskParams();
		params.put("url", url);
		
		this.execute(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		acquireWakeLock();
		
		dialog = new ProgressDialog(currentActivity);
		 dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在升级，请稍后...");
		dialog.setIndeterminate(false);
		// With no cancel, the dialog closes only from onPostExecute or onCancelled.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected TaskResult<String> doInBackground(TaskParams... params) {
		
		return manager.downloadApk(params[0].getString("url"), new UpgradeProgressListener() {
			
			@Override
			public void onUpgradeChanged(int currentLength) {
				// Progress units match the max set in onTotalLengthFetch; for example, max 2000000
				// and 500000 shows a quarter done.
				publishProgress(currentLength);
			}
			
			@Override
			public void onTotalLengthFetch(final int totalLenth) {
				
				// This callback runs inside doInBackground, so the dialog update is posted to the
				// UI thread.
				currentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.setMax(totalLenth);
					}
				});
			}
		});
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		
		// Values arrive as Object, so the Integer goes through toString and parseInt, for example
		// 500000 to "500000" to 500000.
		dialog.setProgress(Integer.parseInt(values[0].toString()));
	}
	
	@Override
	protected void onPostExecute(TaskResult<String> result) {
		super.onPostExecute(result);
		
		dialog.dismiss();
		releaseWakeLock();
		
		// The result is handed to the post listener only after the dialog is closed and the lock
		// released.
		taskPostListener.onResult(result);
	}
	
	@Override
	protected void onCancelled() {
		dialog.dismiss();
		releaseWakeLock();
		
		super.onCancelled();
	}
	
	/**
	 * Acquire the wake lock.
	 */
	private void acquireWakeLock() 
	{
		// A second call does nothing while a lock is already held in the field.
		if (wakeLock == null) 
		{
			PowerManager pm = (PowerManager) currentActivity.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, currentActivity.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	/**
	 * Release the wake lock.
	 */
	private void releaseWakeLock() 
	{
		// The isHeld check avoids releasing a lock that is no longer held, which WakeLock rejects
		// with an exception. Clearing the field lets a later acquire create a new lock.
		if (wakeLock != null && wakeLock.isHeld()) 
		{
			wakeLock.release();
		}

		wakeLock = null;
	}
	
	/**
	 * Callback used by SysManager.downloadApk: one method reports the total length once, the other
	 * reports the growing current length.
	 */
	public interface UpgradeProgressListener
	{
		public void onUpgradeChanged(int currentLength);
		
		public void onTotalLengthFetch(int totalLenth);
	}
}
