/*
 * Covers the list of visitors under the fifth home tab. A shared setup has one user view another's
 * profile so that a visit is on record, then opens the visited user's list. One test deletes that
 * visit in edit mode and checks the empty state. The other checks that the visitor's name stays
 * veiled until a gold membership is bought with credited balance.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.manager.UserManager;

import org.junit.Test;

public class LookMeLayoutTest extends HomeTestCase {

	/**
	 * User ids returned by signUp; the visit runs from erin to dave.
	 */
	private String dave, erin;

	private HomeActivity lookMe() throws Exception {
		dave = signUp("dave@mail.example", "大卫", "1");
		erin = signUp("erin@mail.example", "艾琳", "2");
		login("erin@mail.example");
		// Viewing dave's profile while logged in as erin is what records the visit; a code of 1 is
		// what the test takes as success.
		assertEquals(1, UserManager.getInstance().getOtherUserProfile(dave).getCode());
		// The visitor's session ends here, so the list is then opened as the visited user.
		logout();
		HomeActivity home = home("dave@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_vatior);
		click(home, R.id.relative_vatior);
		waitShown(home.getWindow().getDecorView(), R.id.search_list);
		return home;
	}

	@Test
	public void editModeDeletesTheTickedVisitorThroughTheDeleteBar() throws Exception {
		HomeActivity home = lookMe();
		click(home, R.id.top_button_right); // 编辑
		assertTrue(home.findViewById(R.id.bottom_btn_del).isShown());
		View row = row((ListView) home.findViewById(R.id.search_list), 0);
		assertTrue(row.findViewById(R.id.look_me_check).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.look_me_check).performClick();
		click(home, R.id.bottom_button_06);
		answerYes();
		waitForToast("删除成功");
		assertTrue(home.findViewById(R.id.layout_failure).isShown());
		assertEquals("暂时没有谁看过我记录", ((TextView) home.findViewById(R.id.failure_text)).getText().toString());
		// Read through the manager rather than the list view, so the deletion is checked beyond
		// the screen.
		assertNull(UserManager.getInstance().listVisitors(1).getData()); // no rows left
		click(home, R.id.top_button_left); // 退出编辑
		assertFalse(home.findViewById(R.id.bottom_btn_del).isShown());
		click(home, R.id.top_button_left);
		waitShown(home.getWindow().getDecorView(), R.id.relative_vatior);
	}

	@Test
	public void aVisitorIsVeiledUntilTheGoldVipIsBought() throws Exception {
		HomeActivity home = lookMe();
		View row = row((ListView) home.findViewById(R.id.search_list), 0);
		// Without a gold membership the row shows a pronoun in place of the visitor's name.
		assertEquals("她", ((TextView) row.findViewById(R.id.look_me_name)).getText().toString());
		row.performClick();
		answerYes(); // 开通
		assertTrue(home.findViewById(R.id.gold_one_month).isShown());
		waitLoaded();

		// The 100 credited on the server funds the one-month purchase; the top-right refresh makes
		// the app read the new balance.
		stub.server.credit(dave, 100);
		click(home, R.id.top_button_right); // 刷新 the balance
		waitUntil("balance", () -> BaseApplication.loginUser.getGoldAmount() == 100);
		click(home, R.id.gold_one_month);
		answerYes();
		waitForToast("开通成功");
		click(home, R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_vatior);
		click(home, R.id.relative_vatior);
		waitShown(home.getWindow().getDecorView(), R.id.search_list);
		// The row is taken afresh because the list was reloaded on return.
		row = row((ListView) home.findViewById(R.id.search_list), 0);
		assertEquals("艾琳", ((TextView) row.findViewById(R.id.look_me_name)).getText().toString());
		row.performClick();
		assertEquals(erin, follow(home, ThirdDataActivity.class).userId);
	}
}
