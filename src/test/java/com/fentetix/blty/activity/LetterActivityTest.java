/*
 * Tests the letter screen: templates append to the text, the text can be saved as a new template,
 * and a stamp costs 缘点. The two tests differ in the sender's credit and in whether the addressee
 * is a guest.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LetterActivityTest extends AppTestCase {

	/** The intent ThirdDataLayout sends for "写信" (request 102) and "打招呼" (request 103). */
	static Intent writeTo(Class<?> screen, String userId, String nickname, int isContact, int isHonor) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("userID", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("isContact", isContact);
		intent.putExtra("isHonor", isHonor);
		return intent;
	}

	@Test
	public void writesAStampedLetterFromTemplates() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String to = idOf("b@example.com");
		// Three 缘点 let the stamped letter go through; the second test gives none and is refused.
		stub.server.credit(idOf("a@example.com"), 3);
		login("a@example.com");
		LetterActivity letter = launch(LetterActivity.class, writeTo(LetterActivity.class, to, "小红", 0, 0));
		assertEquals("小红", ((TextView) letter.findViewById(R.id.letter_addressee)).getText().toString());

		ListView templates = (ListView) letter.findViewById(R.id.letter_list);
		String first = (String) templates.getItemAtPosition(0), second = (String) templates.getItemAtPosition(1);
		templates.performItemClick(null, 0, 0);
		templates.performItemClick(null, 1, 1);
		EditText edit = (EditText) letter.findViewById(R.id.letter_edit);
		// Each template click appends, so picks 0 then 1 give first + second.
		assertEquals(first + second, edit.getText().toString());
		int count = templates.getCount();
		click(letter, R.id.stencil);
		waitForToast("模板保存成功");
		// Saving adds the current text as a template at the end of the list, at index count.
		assertEquals(first + second, templates.getItemAtPosition(count));

		((CheckBox) letter.findViewById(R.id.letter_stamp)).setChecked(true);
		click(letter, R.id.top_button_right);
		waitForToast("发送成功");
		assertTrue(letter.isFinishing());
		ArrayList<Email> sent = EmailManager.getInstance().listEmails("1", 1).getData();
		assertEquals(first + second, sent.get(0).getContent());
		// A stamped letter is stored with isFree 1, whereas the unstamped greeting in
		// CallActivityTest gets 0.
		assertEquals(1, sent.get(0).getIsFree());
	}

	@Test
	public void aGuestNeedsTheStampAndWithout缘点TheUserGoesToBuy() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String to = idOf("b@example.com");
		login("a@example.com");
		LetterActivity letter = launch(LetterActivity.class, writeTo(LetterActivity.class, to, "小红", 0, 1));
		CheckBox stamp = (CheckBox) letter.findViewById(R.id.letter_stamp);
		// For a guest the stamp starts checked.
		assertTrue(stamp.isChecked());
		click(letter, R.id.top_button_right);
		// An empty text is refused first, with only a toast.
		waitForToast(letter.getString(R.string.email_msg_null));

		stamp.setChecked(false);
		// For a guest, unchecking is undone at once and a dialog explains why.
		assertTrue(stamp.isChecked());
		assertEquals("您需要贴缘点后才能给嘉宾写邮件", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);

		type(letter, R.id.letter_edit, "你好");
		click(letter, R.id.top_button_right);
		assertEquals("缘点不足，您需要加缘点或开通发信服务后才能跟嘉宾联系", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// With text but no credit, accepting the dialog closes the screen with result 102, the
		// letter's request code.
		assertEquals(102, shadowOf(letter).getResultCode());
		assertTrue(letter.isFinishing());
		assertNull(EmailManager.getInstance().listEmails("1", 1).getData());
	}
}
