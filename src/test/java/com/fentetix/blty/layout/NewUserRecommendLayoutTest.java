/*
 * Signs up three members and, as the man among them, opens the new-members list from the fifth
 * bottom tab. The list shows the two women with the last one signed up first. Her row opens
 * ThirdDataActivity for request 104 with her userId, and the left title button then returns to the
 * tab.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;

import org.junit.Test;

public class NewUserRecommendLayoutTest extends HomeTestCase {

	@Test
	public void theNewestMembersAreListedAndOpen() throws Exception {
		signUp("dave@mail.example", "大卫", "1");
		signUp("fay@mail.example", "菲菲", "2");
		String erin = signUp("erin@mail.example", "艾琳", "2");
		HomeActivity home = home("dave@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_xinrecommend);
		click(home, R.id.relative_xinrecommend);
		waitShown(home.getWindow().getDecorView(), R.id.search_list);
		ListView list = (ListView) home.findViewById(R.id.search_list);
		// There are two rows because the list leaves out the viewer and members of his own gender.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("艾琳", ((TextView) first.findViewById(R.id.new_name)).getText().toString());
		first.performClick();
		assertEquals(104, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		assertEquals(erin, follow(home, ThirdDataActivity.class).userId);
		click(home, R.id.top_button_left);
		waitShown(home.getWindow().getDecorView(), R.id.relative_xinrecommend);
	}
}
