/*
 * Drives the home screen's guest photo pages and its top login and register buttons through
 * Robolectric, against data seeded by the shared test base. The first test seeds twelve guests and
 * waits for the first page's photos. It then swipes to the second page and checks that a tap opens
 * the right guest's profile only once that page has loaded. The second test checks the request
 * code that both top buttons use, then logs in through the login screen and hands its result back
 * to the home screen.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.RegisterMobileActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DefaultRecommendLayoutTest extends HomeTestCase {

	@Test
	public void ninePhotoPagesSwipeOnAndOpenAGuestsProfile() throws Exception {
		StringBuilder guests = new StringBuilder();
		for (int i = 1; i <= 12; i++) { // ids 10001..10012; the newest first: page 2 starts with 10003
			// Each guest gets gender i % 2 + 1, so odd i gives "2" and even i gives "1": the
			// twelve alternate, beginning with "2" for the first.
			guests.append(i > 1 ? "," : "").append("{\"account\":\"g" + i + "@mail.example\",\"password\":\"secret1\",\"gender\":\"" + (i % 2 + 1) + "\"}");
		}
		seed("{\"guests\":[" + guests + "]}");
		HomeActivity home = launch(HomeActivity.class);
		final View frame = home.findViewById(R.id.item_layout_frame);
		// Child 0 of the content area is the swipeable page container; its child 1 holds the first
		// page of photos and its child 2 the second.
		final ViewGroup page = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.layout_content)).getChildAt(0);
		waitUntil("nine photos", new Callable<Boolean>() {
			public Boolean call() {
				// With twelve guests newest first, page 1 holds ids 10012 down to 10004, so a
				// background on its ninth photo means the whole page has loaded.
				return page.getChildAt(1).findViewById(R.id.image_item_09).getBackground() != null;
			}
		});
		// Swipe and tap points are placed from the screen width rather than fixed pixels; at a
		// sixth of the width the test expects the leftmost photo column.
		int width = home.getResources().getDisplayMetrics().widthPixels;
		swipe(frame, width - 10, 10, 40);
		tap(frame, width / 6, 40); // page 2 is still loading: its blank page opens nothing
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		waitUntil("page 2", new Callable<Boolean>() {
			public Boolean call() {
				// Page 2 holds the remaining three guests, 10003 to 10001, so a background on its
				// third photo marks it loaded.
				return page.getChildAt(2).findViewById(R.id.image_item_03).getBackground() != null;
			}
		});
		swipe(frame, width - 10, 10, 40); // page 2 is the last: no blank page to swipe into
		assertNull(page.getChildAt(1).findViewById(R.id.image_item_04).getBackground()); // page 1's photos are gone
		tap(frame, width / 6, 40); // the first photo of page 2
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ThirdDataActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(105, profile.requestCode);
		assertEquals("10003", profile.intent.getStringExtra("userId"));
	}

	@Test
	public void loginAndRegisterButtonsAskWithRequest10ThenTheGuestsTabShowsGuests() throws Exception {
		seed();
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.top_button_right);
		IntentForResult register = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(RegisterMobileActivity.class.getName(), register.intent.getComponent().getClassName());
		assertEquals(10, register.requestCode);

		click(home, R.id.top_button_left);
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(10, login.requestCode);
		final LoginActivity loginActivity = launch(LoginActivity.class, login.intent);
		type(loginActivity, R.id.edit_access, "lin@mail.example");
		type(loginActivity, R.id.edit_password, "secret1");
		click(loginActivity, R.id.btn_login);
		waitUntil("logged in", new Callable<Boolean>() {
			public Boolean call() {
				return loginActivity.isFinishing();
			}
		});
		// The result handed back is RESULT_CANCELED with no data, yet both top buttons must hide,
		// so the home screen reacts to the login state rather than to the result code.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, home.findViewById(R.id.top_button_left).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.top_button_right).getVisibility());
		click(home, R.id.bottom_button_01); // logged in, the guests tab shows the guests
		panel(home, RecommendLayout.class);
		waitForText(home, "王磊");
	}
}
