/*
 * Exercises the search-settings screen for a logged-in member and for a visitor. The first test
 * waits for the member's saved conditions and edits age, height and marriage through dialogs. It
 * saves, then checks the static BaseApplication.searchCondition and that a search with it returns
 * the two members seeded with gender 2. The second test uses the visitor defaults and the nickname
 * search, which hands its term to SearchMemberLayout.identity.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.layout.SearchMemberLayout;
import com.fentetix.blty.manager.SearchManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SearchSetActivityTest extends AppTestCase {

	@Test
	public void savesTheBaseSearchConditions() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		member("c@example.com", "小兰", "2");
		login("a@example.com");
		final SearchSetActivity set = launch(SearchSetActivity.class);
		// The sex field stays empty until the saved conditions have loaded.
		waitUntil("the saved conditions", new Callable<Boolean>() {
			public Boolean call() {
				return textOf(set, R.id.sex).length() > 0;
			}
		});
		assertEquals("不限 - 不限", textOf(set, R.id.age));

		click(set, R.id.age_layout);
		// Age index 1 is 18 and index 0 of the maximum is 不限, which gives 18岁 - 不限.
		MateSelectionActivityTest.range(R.id.spinner_ageMin, 1, R.id.spinner_ageMax, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("18岁 - 不限", textOf(set, R.id.age));
		click(set, R.id.height_layout);
		// Indexes 31 and 46 show 160 and 175, stored below as height1 and height2.
		MateSelectionActivityTest.range(R.id.spinner_heightMin, 31, R.id.spinner_heightMax, 46);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("160cm - 175cm", textOf(set, R.id.height));
		click(set, R.id.marriage_layout);
		MateSelectionActivityTest.pick(1);
		assertEquals(BaseApplication.dataDictionary.get("marriage").get("1"), textOf(set, R.id.marriage));

		click(set, R.id.save_search);
		// Saving finishes with result code 100; the nickname search below finishes with 101.
		assertEquals(100, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		SearchCondition saved = BaseApplication.searchCondition;
		assertEquals(18, saved.getAge1());
		assertEquals(160, saved.getHeight1());
		assertEquals(175, saved.getHeight2());
		assertEquals(1, saved.getMarriage());
		// Page 1 of a search with the saved conditions finds exactly the two gender-2 members.
		ArrayList<UserVo> found = SearchManager.getInstance().listSearchUsers(saved, 1).getData();
		assertEquals(2, found.size());
	}

	@Test
	public void searchesByNicknameOrId() throws Exception {
		SearchSetActivity set = launch(SearchSetActivity.class);
		// With no login the screen shows the defaults 女士 and 18岁 - 25岁.
		assertEquals("女士", textOf(set, R.id.sex));
		assertEquals("18岁 - 25岁", textOf(set, R.id.age));
		click(set, R.id.nickname_search);
		click(set, R.id.nicksearch_btn);
		waitForToast("请输入ID/昵称");
		type(set, R.id.search_edit, "小红");
		click(set, R.id.nicksearch_btn);
		assertEquals(101, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		assertEquals("小红", SearchMemberLayout.identity);
	}
}
