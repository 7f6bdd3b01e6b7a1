/*
 * Checks the panel under the fifth home tab for a newly signed-up user: the profile it shows, the
 * rows that open other screens or swap the panel, the avatar upload, the push switch and logout.
 * Each test starts from mine(), which waits until the nickname view is shown. Logout is followed
 * past the screen into the alarm it schedules, the notification that alarm raises and the launch
 * screen that notification opens.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.AboutActivity;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ImageBrowseActivity;
import com.fentetix.blty.activity.MateSelectionActivity;
import com.fentetix.blty.activity.ModifyPassActivity;
import com.fentetix.blty.activity.SuggestonActivity;
import com.fentetix.blty.activity.UserDataActivity;
import com.fentetix.blty.activity.WelcomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.manager.PushSwitchManager;
import com.fentetix.blty.manager.UserManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class MoreModelLayoutTest extends HomeTestCase {

	/**
	 * The nickname view being shown marks the panel as ready; tests read its text and rows only
	 * after that.
	 */
	private HomeActivity mine() throws Exception {
		signUp("dave@mail.example", "大卫", "1");
		final HomeActivity home = home("dave@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.text_nickname);
		return home;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theProfileShowsAndTheLinksOpenTheirScreens() throws Exception {
		HomeActivity home = mine();
		assertEquals("大卫", ((TextView) home.findViewById(R.id.text_nickname)).getText().toString());
		assertEquals(BaseApplication.loginUser.getUserId(), ((TextView) home.findViewById(R.id.text_id)).getText().toString());
		// rows and screens are paired by index, so each row must sit at the same position as the
		// activity it opens; follow starts the recorded activity as that class.
		int[] rows = { R.id.relative_basedata, R.id.relative_mateselection, R.id.relative_edit_image, R.id.relative_passmodify,
				R.id.relative_suggestion, R.id.relative_about };
		Class<?>[] screens = { UserDataActivity.class, MateSelectionActivity.class, ImageBrowseActivity.class,
				ModifyPassActivity.class, SuggestonActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			// The cast is unchecked because the array holds Class<?>, hence the suppression on the
			// method.
			follow(home, (Class<? extends Activity>) screens[i]);
		}
		// The detailed-data row opens nothing and only raises a toast.
		click(home, R.id.relative_datadetail);
		waitForToast("详细资料请登录电脑端修改!");
		// These rows swap the first child of the content area instead of starting activities; the
		// top-left button returns to this panel each time.
		LinearLayout content = (LinearLayout) home.findViewById(R.id.layout_content);
		click(home, R.id.relative_myattention);
		assertTrue(content.getChildAt(0) instanceof MyAttentionLayout);
		click(home, R.id.top_button_left);
		waitShown(home.getWindow().getDecorView(), R.id.relative_vatior);
		click(home, R.id.relative_vatior);
		assertTrue(content.getChildAt(0) instanceof LookMeLayout);
		click(home, R.id.top_button_left);
		waitShown(home.getWindow().getDecorView(), R.id.relative_xinrecommend);
		click(home, R.id.relative_xinrecommend);
		assertTrue(content.getChildAt(0) instanceof NewUserRecommendLayout);
		waitLoaded(); // its answer must not reach the next test
	}

	@Test
	public void anAvatarPickedFromTheGalleryIsUploaded() throws Exception {
		sdCardAndCamera(); // the SD card the upload copy goes to
		HomeActivity home = mine();
		click(home, R.id.layout_profile);
		answer(DialogInterface.BUTTON_NEUTRAL); // 本地上传
		// Peeking keeps the intent for handing back the picked file, while the get that follows
		// takes the request off the queue to read its code, 301.
		Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(301, shadowOf(home).getNextStartedActivityForResult().requestCode);
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"));
		// Returning RESULT_OK with a file URI stands for a photo picked from the gallery; the app
		// uploads it, after which the server has an avatar.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForToast("上传成功");
		assertNotNull(UserManager.getInstance().getAvatar().getData());
	}

	@Test
	public void thePushSwitchIsTurnedOff() throws Exception {
		HomeActivity home = mine();
		final CheckedTextView push = (CheckedTextView) home.findViewById(R.id.notification_checked_setting);
		// The switch starts checked once its state has loaded, and one click turns it off both on
		// screen and on the server, which then reports 0.
		waitUntil("switch loaded", () -> push.isChecked());
		push.performClick();
		waitUntil("switch off", () -> !push.isChecked());
		assertEquals(0, PushSwitchManager.getInstance().getPushSwitch().getData().getPushSwitch());
		logout(); // the session is gone: the server refuses the change, and the loading dialog closes
		push.performClick();
		waitLoaded();
		// The refused change leaves the switch unchecked.
		assertFalse(push.isChecked());
	}

	@Test
	public void logoutSchedulesTheReminderThatOpensTheApp() throws Exception {
		HomeActivity home = mine();
		click(home, R.id.relative_logout);
		answerYes();
		// Confirming logout finishes the home screen at once, while the logged-out state is
		// reached asynchronously.
		assertTrue(home.isFinishing());
		waitUntil("logged out", () -> !BaseApplication.loginUser.isLogin());
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Three days is 3 × 24 × 3600 × 1000 = 259,200,000 ms; the alarm must fall within a minute
		// of that from now, which allows for the time the test has run.
		long inThreeDays = System.currentTimeMillis() + 3 * 24 * 3600 * 1000L;
		assertTrue(Math.abs(alarm.triggerAtTime - inThreeDays) < 60 * 1000L);
		// Firing the alarm's PendingIntent and then idling lets the notification be posted.
		alarm.operation.send();
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id the app posts it under.
		Notification notice = shadowOf(nm).getNotification(2012);
		assertNotNull(notice);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
		// Launching the welcome screen from the notification's intent cancels the scheduled
		// reminder.
		launch(WelcomeActivity.class, opens);
		assertNull(alarms.getNextScheduledAlarm()); // the app, opened, drops the reminder
	}
}
