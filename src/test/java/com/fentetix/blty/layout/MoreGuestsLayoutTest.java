/*
 * Opens the all-guests panel from the title bar's drop-down, taps a guest in its flow of names and
 * checks the profile request. It then picks the women's item from the same drop-down to get back
 * to the single-gender guest list.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MoreGuestsLayoutTest extends HomeTestCase {

	@Test
	public void allGuestsFromTheGuestsPopupThenBackToOneGender() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		waitForText(home, "王磊");
		click(home, R.id.titlebar_drap_view);
		popup(RecommendLayout.MORE_GUESTS_ID).performClick();
		panel(home, MoreGuestsLayout.class);
		waitForText(home, "更多嘉宾");
		waitForText(home, "陈静");
		tapFlowItem(home, "王磊");
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ThirdDataActivity.class.getName(), profile.intent.getComponent().getClassName());
		// Profiles opened from the flow of names carry request code 104, and the tapped guest's id
		// is passed as userId.
		assertEquals(104, profile.requestCode);
		assertEquals("10004", profile.intent.getStringExtra("userId"));

		click(home, R.id.titlebar_drap_view);
		popup(2).performClick(); // 女嘉宾
		panel(home, RecommendLayout.class);
		// Choosing the women's item reloads the guest list under that heading.
		waitForText(home, "12月20日 女嘉宾");
		waitForText(home, "陈静");
	}
}
