/*
 * Seeds two system mails for a member into the stub server from a temporary JSON file. It then
 * opens the mail web view with the address SystemItemLayout would build for the second row. It
 * checks that the WebView loaded that address moved onto the stub server, from the email/ segment
 * on, and that fetching the page returns HTML containing 欢迎加入.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;
import com.fentetix.blty.tools.UrlTools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebViewActivityTest extends AppTestCase {

	@Test
	public void showsASystemMailFromTheServer() throws Exception {
		member("a@example.com", "阿明", "1");
		File seed = File.createTempFile("system-mails", ".json");
		FileOutputStream out = new FileOutputStream(seed);
		// The bytes are written as UTF-8 so the Chinese titles and content reach the seed file
		// intact.
		out.write(("{\"mails\":[{\"to\":\"a@example.com\",\"title\":\"欢迎加入\",\"content\":\"请完善资料\"},"
				+ "{\"to\":\"a@example.com\",\"title\":\"活动通知\",\"content\":\"周末联谊\"}]}").getBytes("UTF-8"));
		out.close();
		stub.server.loadSeed(seed);
		login("a@example.com");
		ArrayList<Email> system = EmailManager.getInstance().listEmails("3", 1).getData();
		assertEquals(2, system.size());

		// SystemItemLayout opens a row with this address (request 0).
		String mailUrl = UrlTools.wrapSystemEmailUrl(BaseApplication.loginUser.getUserId(), system.get(1).getEmailId());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("mailURL", mailUrl);
		WebViewActivity page = launch(WebViewActivity.class, intent);
		final WebView web = (WebView) page.findViewById(R.id.web_view);
		// The page loads after the activity starts, so the test waits until the shadow reports a
		// URL.
		waitUntil("the page load", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertEquals(stub.server.getBaseUrl() + mailUrl.substring(mailUrl.indexOf("email/")), loaded);
		// The \A delimiter makes next return the whole stream as one string.
		Scanner html = new Scanner(new URL(loaded).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(html.next().contains("欢迎加入"));
	}
}
