/*
 * Tests the greeting screen, which opens with the same intent as the letter screen. A greeting is
 * one template chosen from a list. A stamped greeting needs 缘点 that this member does not have.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;

import org.junit.Test;

public class CallActivityTest extends AppTestCase {

	@Test
	public void greetsWithTheChosenTemplate() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String to = idOf("b@example.com");
		login("a@example.com");
		CallActivity call = launch(CallActivity.class, LetterActivityTest.writeTo(CallActivity.class, to, "小红", 0, 0));
		assertEquals("小红", ((TextView) call.findViewById(R.id.call_nickname)).getText().toString());
		// Sending before any template is chosen only shows the default hint toast.
		click(call, R.id.top_button_right);
		waitForToast(call.getString(R.string.call_default));

		ListView templates = (ListView) call.findViewById(R.id.call_list);
		// Unlike letter templates, a second pick replaces the first, so the sent content equals
		// item 1 alone.
		templates.performItemClick(null, 0, 0);
		templates.performItemClick(null, 1, 1);
		click(call, R.id.top_button_right);
		waitForToast("打招呼成功");
		assertTrue(call.isFinishing());
		Email sent = EmailManager.getInstance().listEmails("1", 1).getData().get(0);
		assertEquals(templates.getItemAtPosition(1), sent.getContent());
		// An unstamped greeting is stored with isFree 0.
		assertEquals(0, sent.getIsFree());
	}

	@Test
	public void aStampWithout缘点OffersToBuy() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String to = idOf("b@example.com");
		login("a@example.com");
		CallActivity call = launch(CallActivity.class, LetterActivityTest.writeTo(CallActivity.class, to, "小红", 0, 0));
		((ListView) call.findViewById(R.id.call_list)).performItemClick(null, 2, 2);
		((CheckBox) call.findViewById(R.id.call_stamp)).setChecked(true);
		// The sender was given no credit, so a stamped greeting with item 2 meets the shortage
		// dialog.
		click(call, R.id.top_button_right);
		assertEquals("您选择了加缘点打招呼，缘点不足，是否购买？", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting closes the screen with result 103, the greeting's request code, and nothing is
		// sent.
		assertEquals(103, shadowOf(call).getResultCode());
		assertTrue(call.isFinishing());
		assertNull(EmailManager.getInstance().listEmails("1", 1).getData());
	}
}
