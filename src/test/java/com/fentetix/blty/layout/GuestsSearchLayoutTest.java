/*
 * Searches the guest list from the home screen's search panel. An empty query gives a prompt
 * toast, a member who is not a guest gives the no-result text, and a guest's name opens that
 * guest's profile. The top-left button steps back first to the input and then to the guest list.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import org.junit.Test;

public class GuestsSearchLayoutTest extends HomeTestCase {

	@Test
	public void findsAGuestByNameOrSaysNoneAndGoesBack() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		waitForText(home, "王磊");
		click(home, R.id.top_button_right); // 搜索
		panel(home, GuestsSearchLayout.class);

		click(home, R.id.guests_search_btn);
		waitForToast("请输入嘉宾名字或ID");
		type(home, R.id.guests_search_name, "周宇"); // a member, not a guest
		click(home, R.id.guests_search_btn);
		waitForText(home, "没有找到您要搜索的嘉宾");
		click(home, R.id.top_button_left); // back to the input
		type(home, R.id.guests_search_name, "陈静");
		click(home, R.id.guests_search_btn);
		// The profile is started without a result request, so the test polls the plain
		// started-activity queue.
		waitUntil("profile opened", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(ThirdDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10003", profile.getStringExtra("userId"));

		click(home, R.id.top_button_left); // back to the guests
		panel(home, RecommendLayout.class);
	}
}
