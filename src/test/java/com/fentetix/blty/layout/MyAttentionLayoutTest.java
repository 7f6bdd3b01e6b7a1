package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.PanelTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.manager.UserManager;

import org.junit.Test;

public class MyAttentionLayoutTest extends PanelTestCase {

	@Test
	public void aFollowedMemberOpensAndIsUnfollowed() throws Exception {
		String erin = signUp("erin@mail.example", "艾琳", "2");
		signUp("dave@mail.example", "大卫", "1");
		login("dave@mail.example");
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
		assertEquals(104, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		assertEquals(erin, follow(home, ThirdDataActivity.class).userId);

		row.findViewById(R.id.cancel_attention).performClick();
		answerYes();
		waitShown(home.getWindow().getDecorView(), R.id.layout_failure);
		assertEquals("您暂未关注其TA用户", ((TextView) home.findViewById(R.id.failure_text)).getText().toString());
		assertNull(UserManager.getInstance().listAttentions(1).getData()); // no rows left
	}
}
