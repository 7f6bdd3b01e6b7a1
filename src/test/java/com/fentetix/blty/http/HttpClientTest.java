/*
 * Checks the HTTP layer against the stub server. An image at a fixed address downloads, and a
 * missing image throws HttpResponseException. With no active network, a login returns code -3 with
 * NetworkNotFoundException, which BaseApplication.handlerException turns into a toast.
 */
package com.fentetix.blty.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.task.TaskResult;

import org.junit.Test;

public class HttpClientTest extends AppTestCase {

	@Test
	public void fixedImageAddressIsServedByTheConfiguredServer() throws Exception {
		// The inbox masks senders with this fixed address; the blty.server setting points it at this machine.
		assertNotNull(BaseApplication.imageManager.download("http://203.0.113.10/p1/u/default/2-20.jpg", -1, false));
	}

	@Test
	public void failuresBecomeTheAppsExceptions() throws Exception {
		try {
			BaseApplication.imageManager.download("http://203.0.113.10/p1/u/99999/1.jpg", -1, false);
			fail("a missing image downloaded");
		} catch (HttpResponseException expected) {
		}

		ConnectivityManager cm = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the login fail on the connectivity check rather
		// than on a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		TaskResult<Void> offline = AccountManager.getInstance().login("ann@mail.example", "secret1");
		assertEquals(-3, offline.getCode());
		assertTrue(offline.getException() instanceof NetworkNotFoundException);
		// Handing the result's exception over shows the toast checked next.
		BaseApplication.handlerException(offline.getException());
		waitForToast("网络不可用，请检查网络设置");
	}
}
