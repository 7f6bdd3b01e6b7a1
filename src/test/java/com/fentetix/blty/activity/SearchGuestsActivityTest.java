/*
 * Searches guests by name over the data seed() sets up: a member's name gives the none-found text,
 * while a guest's name closes the screen and opens ThirdDataActivity for user 10003.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;

import org.junit.Test;

public class SearchGuestsActivityTest extends HomeTestCase {

	@Test
	public void findsAGuestByNameOrSaysNone() throws Exception {
		seed();
		SearchGuestsActivity search = launch(SearchGuestsActivity.class);
		type(search, R.id.search_guests_edit, "周宇"); // a member, not a guest
		click(search, R.id.search_guests_btn);
		waitForText(search, "没有找到您要搜索的嘉宾");
		type(search, R.id.search_guests_edit, "陈静");
		click(search, R.id.search_guests_btn);
		waitFinished(search);
		assertEquals("10003", follow(search, ThirdDataActivity.class).userId);
	}
}
