package com.fentetix.blty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.AccountManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: the server replacement runs on loopback, nobody is logged in, and the helpers drive
 * screens the way a user does (the app's tasks run on background threads; results arrive through the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Before
	public void loggedOut() throws Exception {
		BaseApplication.loginUser = new LoginUser();
		waitUntil("data dictionary", new Callable<Boolean>() {
			public Boolean call() {
				return BaseApplication.dataDictionary != null;
			}
		});
	}

	/** Runs the main looper until the condition holds (the app's tasks finish on other threads). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <A extends Activity> A launch(Class<A> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity that `from` started, asserted to be `cls`, launched with the intent it was given. */
	protected static <A extends Activity> A follow(Activity from, Class<A> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A member registered through the app's own manager (an email account), then logged out. */
	protected static void member(String account, String nickname, String gender) {
		User user = new User();
		user.setAccount(account);
		user.setPassword("secret1");
		user.setNickname(nickname);
		user.setGender(gender);
		user.setYear("1990");
		user.setMonth("5");
		user.setDay("7");
		user.setWorkCity("10101002");
		user.setMarriage("1");
		user.setHeight("170");
		user.setEducation("4");
		user.setSalary("3");
		assertEquals(1, AccountManager.getInstance().register(user).getCode());
		BaseApplication.setHttpClient(null);
		BaseApplication.loginUser = new LoginUser();
	}

	/** Logs in through the app's own manager, as the login screen does. */
	protected static void login(String account) {
		assertEquals(1, AccountManager.getInstance().login(account, "secret1").getCode());
	}
}
