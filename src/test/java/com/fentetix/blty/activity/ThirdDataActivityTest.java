/*
 * Covers another member's profile screen, opened through the requests the home screen starts. A
 * seed adds 小安 with two photos to the members panel. Tapping her starts the profile with request
 * 104, and the test launches that intent itself. The tests check what the profile's buttons start,
 * how visitors and same-gender members are stopped, and how a member with no credit goes from a
 * letter attempt back to the home screen's buy panel through the result code.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.layout.BuyLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class ThirdDataActivityTest extends HomeTestCase {

	/** The seed and 小安 (F, id 10005) with two photos. */
	private void seedWithPhotos() throws Exception {
		seed();
		// Both photos point at the app's own drawable, so the gallery gets two real image files.
		String photo = new File("src/main/res/drawable/avatar.png").getAbsolutePath();
		seed("{\"members\":[{\"account\":\"an@mail.example\",\"password\":\"secret1\",\"nickname\":\"小安\",\"gender\":\"2\","
				+ "\"photos\":[\"" + photo + "\",\"" + photo + "\"]}]}");
	}

	/** 小安's profile as the members panel opens it (request 104). */
	static ThirdDataActivity openFromMembers(HomeActivity home) throws Exception {
		click(home, R.id.bottom_button_02);
		waitForText(home, "小安");
		tapFlowItem(home, "小安");
		// The home screen starts the profile for a result; launching its intent here plays the
		// part of the system.
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(104, profile.requestCode);
		ThirdDataActivity third = launch(ThirdDataActivity.class, profile.intent);
		waitForText(third, "小安");
		return third;
	}

	@Test
	public void profileWithPhotosFollowLetterGreetingAndReport() throws Exception {
		seedWithPhotos();
		login("zhou@mail.example");
		ThirdDataActivity third = openFromMembers(launch(HomeActivity.class));
		waitForText(third, "缘来ID:10005");
		// The gallery holds one child per seeded photo.
		assertEquals(2, ((ViewGroup) third.findViewById(R.id.third_gallery)).getChildCount());
		waitForText(third, "内心独白");

		click(third, R.id.third_attention);
		waitForToast("关注成功");
		// A second tap is refused with its own toast, so the follow from the first tap has been
		// kept.
		click(third, R.id.third_attention);
		waitForToast("您已经关注过TA了");
		click(third, R.id.third_letter);
		IntentForResult letter = shadowOf(third).getNextStartedActivityForResult();
		assertEquals(LetterActivity.class.getName(), letter.intent.getComponent().getClassName());
		assertEquals(102, letter.requestCode);
		assertEquals("10005", letter.intent.getStringExtra("userID"));
		assertEquals("小安", letter.intent.getStringExtra("nickname"));
		click(third, R.id.third_call);
		IntentForResult call = shadowOf(third).getNextStartedActivityForResult();
		assertEquals(CallActivity.class.getName(), call.intent.getComponent().getClassName());
		assertEquals(103, call.requestCode);

		// The options menu is created on a RoboMenu and its first item, 举报, is selected by hand.
		RoboMenu menu = new RoboMenu(third);
		third.onCreateOptionsMenu(menu);
		assertEquals("举报", menu.getItem(0).getTitle().toString());
		third.onOptionsItemSelected(menu.getItem(0));
		ReportActivity report = follow(third, ReportActivity.class);
		assertEquals("10005", report.userID);
		assertEquals("小安", report.nickname);
		// The bottom submit button also opens the report screen.
		click(third, R.id.thrid_data_submit);
		follow(third, ReportActivity.class);

		click(third, R.id.top_button_left);
		// Going back finishes with result code 106.
		assertEquals(106, shadowOf(third).getResultCode());
		assertTrue(third.isFinishing());
	}

	@Test
	public void visitorsAreSentToLoginAndTheSameGenderIsTurnedAway() throws Exception {
		seedWithPhotos();
		HomeActivity home = launch(HomeActivity.class);
		ThirdDataActivity third = openFromMembers(home);
		// With no login, the letter button opens the login screen directly, while reporting starts
		// a request with code 201.
		click(third, R.id.third_letter);
		assertEquals(LoginActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
		RoboMenu menu = new RoboMenu(third);
		third.onCreateOptionsMenu(menu);
		third.onOptionsItemSelected(menu.getItem(0));
		assertEquals(201, shadowOf(third).getNextStartedActivityForResult().requestCode);

		// Logging in after the profile is open takes effect at once: the call button now shows the
		// same-gender refusal.
		login("lin@mail.example");
		click(third, R.id.third_call);
		assertEquals("对不起，您不能对同性进行操作！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void writingToAGuestWithoutCreditGoesToBuyFromHome() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		waitForText(home, "王磊");
		// Tapping the picture on the home screen starts the profile for a result; the intent is
		// kept so the result can be returned to home.
		tap(home.findViewById(R.id.my_image_view), 50, 50);
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		ThirdDataActivity third = launch(ThirdDataActivity.class, request);
		waitForText(third, "王磊");
		click(third, R.id.third_letter);
		assertEquals("缘点不足，您需要加缘点或开通发信服务后才能跟嘉宾联系", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 购买
		// Idling the main looper runs the work queued by the 购买 click before the result code is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(102, shadowOf(third).getResultCode());
		assertTrue(third.isFinishing());
		// Returning the result to the home screen with the original request makes it show
		// BuyLayout.
		returnResult(third, home, request);
		panel(home, BuyLayout.class);
	}
}
