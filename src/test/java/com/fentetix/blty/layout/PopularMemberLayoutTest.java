/*
 * Opens the popular-members panel from the second bottom tab and taps the tab again, so a fresh
 * panel must still load 周宇. It then checks that his tile opens ThirdDataActivity for request 104
 * with userId 10002, and that the 设置 title button opens SearchSetActivity for request 100.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PopularMemberLayoutTest extends HomeTestCase {

	@Test
	public void membersTabShowsPopularMembersAgainOnEachTap() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.bottom_button_02);
		panel(home, PopularMemberLayout.class);
		waitForText(home, "缘来网-人气");
		waitForText(home, "周宇");
		click(home, R.id.bottom_button_02); // a new panel whose load the old one's release must not cancel
		waitForText(home, "周宇");
		tapFlowItem(home, "周宇");
		// getNextStartedActivityForResult consumes the recorded start, so the settings check below
		// reads the one after it.
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ThirdDataActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(104, profile.requestCode);
		assertEquals("10002", profile.intent.getStringExtra("userId"));

		click(home, R.id.top_button_right); // 设置
		IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SearchSetActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(100, settings.requestCode);
	}
}
