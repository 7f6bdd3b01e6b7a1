/*
 * Logs the user out and resets shared session state held in BaseApplication, running the work on
 * BaseApplication's executor service. Unlike the other tasks, it does not extend BaseTask, so it
 * has no listeners and reports no result to the caller.
 */
package com.fentetix.blty.task.impl;

import android.content.Context;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.manager.AccountManager;

public class UserLogoutTask {
	private AccountManager accountManager = null;
	protected Context context;
	

	public UserLogoutTask(Context context) {
		this.context = context;
		accountManager = AccountManager.getInstance();
	}

	public void commit() {
		 BaseApplication.getExecutorService().execute(new Runnable()
	        {   
	            @Override
	            public void run()
	            {
	            	accountManager.logout();
	        			// Runs only after logout has returned; the shared client is then shut down
	        			// and its slot in BaseApplication set to null.
	        			BaseApplication.getHttpClient().shutdown();
	        			BaseApplication.setHttpClient(null);
	        			// loginUser becomes a fresh LoginUser rather than null, so code reading it
	        			// afterwards gets an empty object.
	        			BaseApplication.loginUser = new LoginUser();
	        			BaseApplication.userEmail = "";
	        			BaseApplication.isUpload = false;
	        			BaseApplication.getHttpClient().clearCookie();
	            }
	        });
	}
}
