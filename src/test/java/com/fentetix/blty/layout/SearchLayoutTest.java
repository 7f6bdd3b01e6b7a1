/*
 * Exercises the search panel, reached from the second bottom tab through SearchSetActivity. A
 * condition search lists the matching men and opens a profile. Name searches that find nobody or
 * one member drive the 打招呼 greeting, and a name matching twelve members loads in two pages. The
 * two helpers open the settings for request 100 and hand a name search's result back to
 * HomeActivity.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchLayoutTest extends HomeTestCase {

	@Test
	public void conditionSearchListsTheMatchingMembers() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.bottom_button_02);
		SearchSetActivity set = settings(home);
		waitForText(set, "男");
		click(set, R.id.save_search); // 保存并搜索: men, in her city
		returnResult(set, home, shadowOf(home).getNextStartedActivityForResult().intent);
		panel(home, SearchLayout.class);
		waitForText(home, "周宇");
		waitForText(home, "王磊");
		// 陈静 must be absent because the saved condition asks for men only.
		assertNull(text(home.getWindow().getDecorView(), "陈静"));
		View row = text(home.getWindow().getDecorView(), "周宇");
		// Climbs from the name's TextView to its enclosing search_item_layout row, whose click
		// opens the profile.
		while (row.getId() != R.id.search_item_layout) {
			row = (View) row.getParent();
		}
		row.performClick();
		IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ThirdDataActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(104, profile.requestCode);
	}

	@Test
	public void nameSearchThenGreetsTheMembersShown() throws Exception {
		seed();
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.bottom_button_02);
		// A name no member has leaves the panel empty, so the greeting button only shows a toast.
		nameSearch(home, "没有这个人");
		click(home, R.id.top_button_left); // 打招呼, with nobody found
		waitForToast("暂未找到打招呼的对象");

		nameSearch(home, "周");
		waitForText(home, "周宇");
		assertNull(text(home.getWindow().getDecorView(), "王磊"));
		BaseApplication.listData = new ArrayList<String>(Arrays.asList("你好")); // one template, as the login screen may leave
		click(home, R.id.top_button_left);
		// The confirmation counts the members on screen, and the search for 周 shows only 周宇, so
		// the count is 1.
		assertEquals("您确定要给当前界面的1位用户打招呼吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("打招呼成功");
	}

	@Test
	public void aNameSearchPagesOnByTheSameName() throws Exception {
		// Seeds only the viewer, 王磊 and twelve men named 周1 to 周12, so a name search for 周 matches
		// exactly twelve members.
		StringBuilder members = new StringBuilder("{\"account\":\"lin@mail.example\",\"password\":\"secret1\",\"gender\":\"2\"},"
				+ "{\"account\":\"wang@mail.example\",\"password\":\"secret1\",\"nickname\":\"王磊\",\"gender\":\"1\"}");
		for (int i = 1; i <= 12; i++) {
			members.append(",{\"account\":\"z" + i + "@mail.example\",\"password\":\"secret1\",\"nickname\":\"周" + i + "\",\"gender\":\"1\"}");
		}
		seed("{\"members\":[" + members + "]}");
		login("lin@mail.example");
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.bottom_button_02);
		nameSearch(home, "周");
		final ListView list = (ListView) home.findViewById(R.id.search_list);
		// Ten rows come first because a page holds ten; flinging the list to its end loads page
		// 2's remaining two rows, making twelve.
		waitUntil("page 1", () -> list.getAdapter().getCount() == 10);
		flingToEnd(list);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 12);
	}

	/** The panel's 设置 button: SearchSetActivity for request 100. */
	private static SearchSetActivity settings(HomeActivity home) {
		// peekNextStartedActivityForResult reads the start without consuming it, leaving it in
		// place for follow().
		click(home, R.id.top_button_right);
		IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		return follow(home, SearchSetActivity.class);
	}

	/** Searches by ID/nickname in the settings and hands the result (101) back. */
	private static void nameSearch(HomeActivity home, String name) throws Exception {
		SearchSetActivity set = settings(home);
		click(set, R.id.nickname_search);
		type(set, R.id.search_edit, name);
		click(set, R.id.nicksearch_btn);
		returnResult(set, home, shadowOf(home).getNextStartedActivityForResult().intent);
		panel(home, SearchLayout.class);
	}
}
