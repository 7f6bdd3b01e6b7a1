/*
 * Checks the guest panel HomeActivity opens on: guests of the other gender with their date, the
 * popup's switch to female guests, swiping past the last page back to page 1, the credit check
 * before writing to a guest, and the 报名 button.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.ApplyBltyActivity;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.LetterActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecommendLayoutTest extends HomeTestCase {

	@Test
	public void guestsOfTheOtherGenderWithTheirDateThenThePopupsOtherGender() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		panel(home, RecommendLayout.class);
		waitForText(home, "王磊");
		waitForText(home, "12月20日 男嘉宾");

		click(home, R.id.titlebar_drap_view);
		popup(RecommendLayout.FEMALE_GUESTS_ID).performClick();
		waitForText(home, "陈静");
		waitForText(home, "12月20日 女嘉宾");
		// A tap at (50, 50) inside the picture view opens the shown guest's profile for request
		// 104.
		tap(home.findViewById(R.id.my_image_view), 50, 50);
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ThirdDataActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(104, profile.requestCode);
		assertEquals("10003", profile.intent.getStringExtra("userId"));
	}

	@Test
	public void swipingOnPastTheLastPageStartsAgainFromPage1() throws Exception {
		seed();
		StringBuilder men = new StringBuilder();
		// Eleven men at ten to a page give a full page 1 and a page 2 holding one. By
		// StubApi.page, page 2 starts at row 10 and 10 + 10 >= 11, so it is the last page, with
		// status 11.
		for (int i = 1; i <= 10; i++) { // with 王磊, 11 men: a page of 10, then a last page of 1
			men.append(i > 1 ? "," : "").append("{\"account\":\"m" + i + "@mail.example\",\"password\":\"secret1\",\"nickname\":\"男宾" + i + "\",\"gender\":\"1\"}");
		}
		seed("{\"guests\":[" + men + "]}");
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		panel(home, RecommendLayout.class);
		waitLoaded();
		String lastPage = null;
		// Counting one guest per swipe from the first of page 1, swipe 10 reaches page 2's single
		// guest, swipes 11 to 20 walk page 1 again, and swipe 21 lands on page 2. So the final
		// nickname must equal the one recorded at i == 10.
		for (int i = 1; i <= 21; i++) { // to page 2, then on past it: page 1 again, and page 2
			swipe(home.findViewById(R.id.my_image_view), 300, 10, 50);
			waitLoaded();
			if (i == 10) {
				lastPage = textOf(home, R.id.user_nickname);
			}
		}
		assertEquals(View.GONE, home.findViewById(R.id.layout_empty).getVisibility());
		assertEquals(lastPage, textOf(home, R.id.user_nickname));
	}

	@Test
	public void writingToAGuestNeedsCreditElseGoesToBuy() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		waitForText(home, "王磊");
		click(home, R.id.recommend_letter);
		// Without credit, the letter button raises a dialog, and its positive button switches to
		// the buy panel once the main looper is idled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 购买
		shadowOf(Looper.getMainLooper()).idle();
		panel(home, BuyLayout.class);
		waitLoaded(); // the buy panel's balance

		// After member 10001 is credited 5 on the stub server, logging in again and returning to
		// the first tab lets the letter button open LetterActivity for request 102.
		stub.server.credit("10001", 5);
		login("lin@mail.example");
		click(home, R.id.bottom_button_01);
		waitForText(home, "王磊");
		click(home, R.id.recommend_letter);
		IntentForResult letter = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LetterActivity.class.getName(), letter.intent.getComponent().getClassName());
		assertEquals(102, letter.requestCode);
		assertEquals("10004", letter.intent.getStringExtra("userID"));
	}

	@Test
	public void applyButtonOpensTheEnrollForm() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		waitForText(home, "王磊");
		click(home, R.id.top_button_left);
		ApplyBltyActivity apply = follow(home, ApplyBltyActivity.class);
		waitForText(apply, "百里挑一报名");
	}
}
