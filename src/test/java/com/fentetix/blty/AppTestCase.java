package com.fentetix.blty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.manager.AccountManager;
import com.fentetix.blty.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

	/** The app-wide loading dialog is static: one left showing by an earlier test belongs to a window now gone. */
	@Before
	@After
	public void noLoadingDialogLeft() throws Exception {
		Field dialog = LoadingDialog.class.getDeclaredField("progressDialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	/** Waits until the app's loading dialog is closed (its task has answered). */
	protected static void waitLoaded() throws Exception {
		final Field dialog = LoadingDialog.class.getDeclaredField("progressDialog");
		dialog.setAccessible(true);
		waitUntil("loading", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return dialog.get(null) == null || !((android.app.Dialog) dialog.get(null)).isShowing();
			}
		});
	}

	/** The lock of the server's state: while a test holds it, the server answers nothing. */
	protected Object serverLock() throws Exception {
		Field state = StubServer.class.getDeclaredField("state");
		state.setAccessible(true);
		return state.get(stub.server);
	}

	/** Runs the main looper until the condition holds (the app's tasks finish on other threads). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the main looper and the app's background tasks run a while. */
	protected static void idle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static void waitFinished(final Activity activity) throws Exception {
		waitUntil(activity.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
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

	/** Presses a button (DialogInterface.BUTTON_…) of the dialog shown last, as a user does. */
	protected static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of the screen and picks an item of the choice dialog it opens, then confirms it. */
	protected static void choose(Activity activity, int row, int item) {
		activity.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Confirms the birthday dialog as it opens, then picks a province (and so its first city). */
	protected static void birthdayAndCity(Activity activity, int province) {
		activity.findViewById(R.id.layout_birthday).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		activity.findViewById(R.id.layout_city).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) ((ViewGroup) dialog.findViewById(R.id.empty_layout)).getChildAt(0)).setSelection(province);
		shadowOf(Looper.getMainLooper()).idle();
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** The message of the dialog shown last. */
	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String textOf(Activity activity, int id) {
		return textOf(activity.getWindow().getDecorView(), id);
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
		logout();
	}

	/** Logs in through the app's own manager, as the login screen does. */
	protected static void login(String account) {
		assertEquals(1, AccountManager.getInstance().login(account, "secret1").getCode());
	}

	protected static void logout() {
		BaseApplication.setHttpClient(null);
		BaseApplication.loginUser = new LoginUser();
	}

	/** The member's id, read off a login through the app's manager (the member stays logged in). */
	protected static String idOf(String account) {
		login(account);
		return BaseApplication.loginUser.getUserId();
	}

	/** Signs a member up and returns the user id the server gave it (nobody is logged in afterwards). */
	protected static String signUp(String account, String nickname, String gender) {
		member(account, nickname, gender);
		String id = idOf(account);
		logout();
		return id;
	}

	/** A picture written to this file, as the gallery or the camera leaves one. */
	protected static File picture(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * The phone's SD card (where the app keeps its image cache, upload copies and camera pictures) and its media
	 * scanner, which the platform asks when an app of this age hands the camera a file to write.
	 */
	protected static void sdCardAndCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The media scanner's answer: the file stays the camera's output. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
