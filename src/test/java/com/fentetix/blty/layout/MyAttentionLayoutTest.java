/*
 * Tests the 我的关注 list on the home screen's 我的 tab. Members are signed up and followed through
 * UserManager on the loopback server, and then Dave's home screen opens the list. The tests check
 * row contents, opening a row, unfollowing after a confirm, reaching a row on the second page, and
 * that an unfollow tapped while another is pending at the blocked server is refused without
 * shifting later rows. Rows are addressed by list position, newest follow first.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.manager.UserManager;

import org.junit.Test;

public class MyAttentionLayoutTest extends HomeTestCase {

	@Test
	public void aFollowedMemberOpensAndIsUnfollowed() throws Exception {
		String erin = signUp("erin@mail.example", "艾琳", "2");
		signUp("dave@mail.example", "大卫", "1");
		login("dave@mail.example");
		// erin holds the user id that signUp read off a login, which is the id addAttention
		// expects.
		assertEquals(1, UserManager.getInstance().addAttention(erin).getCode());
		logout();
		final HomeActivity home = home("dave@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_myattention);
		click(home, R.id.relative_myattention);
		waitShown(home.getWindow().getDecorView(), R.id.search_list);
		ListView list = (ListView) home.findViewById(R.id.search_list);
		View row = row(list, 0);
		assertEquals("艾琳", ((TextView) row.findViewById(R.id.attention_name)).getText().toString());

		row.performClick();
		// Tapping a row starts ThirdDataActivity for a result with request code 104; follow() then
		// checks the class and the userId it was given.
		assertEquals(104, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		assertEquals(erin, follow(home, ThirdDataActivity.class).userId);

		row.findViewById(R.id.cancel_attention).performClick();
		answerYes();
		waitShown(home.getWindow().getDecorView(), R.id.layout_failure);
		assertEquals("您暂未关注其TA用户", ((TextView) home.findViewById(R.id.failure_text)).getText().toString());
		// Once the only followed member is removed, the list call returns no data at all rather
		// than an empty list.
		assertNull(UserManager.getInstance().listAttentions(1).getData()); // no rows left
	}

	/** Dave follows members 会员0 … 会员(count-1) and opens 我的 → 我的关注; the newest follow is listed first. */
	private ListView followed(int count) throws Exception {
		String[] ids = new String[count];
		for (int i = 0; i < count; i++) {
			// Ids are collected in sign-up order and followed in that order, so 会员(count-1) ends
			// up first in the list.
			ids[i] = signUp("m" + i + "@mail.example", "会员" + i, "2");
		}
		signUp("dave@mail.example", "大卫", "1");
		login("dave@mail.example");
		for (String id : ids) {
			UserManager.getInstance().addAttention(id);
		}
		logout();
		HomeActivity home = home("dave@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_myattention);
		click(home, R.id.relative_myattention);
		waitShown(home.getWindow().getDecorView(), R.id.search_list);
		return (ListView) home.findViewById(R.id.search_list);
	}

	@Test
	public void aMemberUnfollowedOnTheSecondPageLeavesTheList() throws Exception {
		final ListView list = followed(11);
		flingToEnd(list);
		// With 11 follows the first page shows 会员10 to 会员1, and flinging to the end loads 会员0 as
		// row 10.
		waitUntil("page 2", () -> list.getAdapter().getCount() == 11);
		View last = row(list, 10);
		assertEquals("会员0", ((TextView) last.findViewById(R.id.attention_name)).getText().toString());
		last.findViewById(R.id.cancel_attention).performClick();
		answerYes();
		// Unfollowing 会员0 leaves 10 rows, 会员10 at the top down to 会员1 at the bottom.
		waitUntil("unfollowed", () -> list.getAdapter().getCount() == 10);
		assertEquals("会员10", ((TextView) row(list, 0).findViewById(R.id.attention_name)).getText().toString());
		assertEquals("会员1", ((TextView) row(list, 9).findViewById(R.id.attention_name)).getText().toString());
	}

	@Test
	public void anUnfollowRefusedWhileAnotherRunsLeavesLaterOnesOnTheirOwnRows() throws Exception {
		final ListView list = followed(4);
		waitUntil("the list", () -> list.getAdapter().getCount() == 4); // 会员3, 会员2, 会员1, 会员0
		synchronized (serverLock()) { // the server answers nothing until the block ends
			// Row 0 is 会员3; its unfollow stays pending while the lock is held, so the tap on row 2
			// (会员1) is the refused one.
			row(list, 0).findViewById(R.id.cancel_attention).performClick();
			answerYes();
			row(list, 2).findViewById(R.id.cancel_attention).performClick(); // refused: the first still runs
			answerYes();
		}
		waitUntil("first unfollow", () -> list.getAdapter().getCount() == 3);
		// After 会员3 is gone, row 0 is 会员2. Removing it leaves 会员1 and 会员0 in that order, showing
		// that the refused tap on 会员1 changed nothing.
		row(list, 0).findViewById(R.id.cancel_attention).performClick(); // 会员2
		answerYes();
		waitUntil("second unfollow", () -> list.getAdapter().getCount() == 2);
		assertEquals("会员1", ((TextView) row(list, 0).findViewById(R.id.attention_name)).getText().toString());
		assertEquals("会员0", ((TextView) row(list, 1).findViewById(R.id.attention_name)).getText().toString());
	}
}
