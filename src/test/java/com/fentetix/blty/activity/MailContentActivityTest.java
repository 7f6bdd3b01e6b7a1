/*
 * Follows one mail thread: member b sends two letters to a, and a opens the newest one from the
 * inbox list. It expands the thread, replies with two templates and deletes the oldest letter.
 * After the delete, the thread view and the server's listEmailContents both hold two items.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MailContentActivityTest extends AppTestCase {

	@Test
	public void readsTheThreadRepliesAndDeletes() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String from = idOf("b@example.com");
		stub.server.credit(from, 2);
		String to = idOf("a@example.com");
		login("b@example.com");
		EmailManager.getInstance().sendEmail(to, "第一封信", "1");
		EmailManager.getInstance().sendEmail(to, "第二封信", "1");
		// Each login swaps the session, so the letters are sent as b and read as a.
		login("a@example.com");
		// The inbox row opens the mail as InboxItemLayout does (request 0).
		Email row = EmailManager.getInstance().listEmails("2", 1).getData().get(0);
		// The intent carries the same three extras the inbox row uses; the row is the newest
		// letter, 第二封信.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailContentActivity.class);
		intent.putExtra("userId", row.getOppositeUserId());
		intent.putExtra("mailId", row.getEmailId());
		intent.putExtra("mailType", row.getEmailType());
		final MailContentActivity mail = launch(MailContentActivity.class, intent);
		// fixed_layout is added only once the mail has loaded, so findViewById returns null until
		// then.
		waitUntil("the mail", new Callable<Boolean>() {
			public Boolean call() {
				return mail.findViewById(R.id.fixed_layout) != null;
			}
		});
		assertEquals("小红", text(mail.findViewById(R.id.mail_content_top_name)));
		assertEquals("第二封信", text(mail.findViewById(R.id.fixed_layout).findViewById(R.id.he_content)));

		click(mail, R.id.show_content);
		final LinearLayout thread = (LinearLayout) mail.findViewById(R.id.content_layout);
		// The expanded thread has two children, the older letter first.
		waitUntil("the thread", new Callable<Boolean>() {
			public Boolean call() {
				return thread.getChildCount() == 2;
			}
		});
		assertEquals(View.VISIBLE, thread.getVisibility());
		assertEquals("第一封信", text(thread.getChildAt(0).findViewById(R.id.he_content)));

		click(mail, R.id.send_mail);
		// An empty reply only shows a toast.
		waitForToast("请输入发送内容");
		LinearLayout templates = (LinearLayout) mail.findViewById(R.id.mail_content_stencil);
		templates.getChildAt(0).findViewById(R.id.child_layout).performClick();
		templates.getChildAt(1).findViewById(R.id.child_layout).performClick();
		// Template clicks append, so the reply is template 0's text followed by template 1's.
		String reply = text(templates.getChildAt(0).findViewById(R.id.text_content))
				+ text(templates.getChildAt(1).findViewById(R.id.text_content));
		assertEquals(reply, text(mail.findViewById(R.id.edit_mail)));
		click(mail, R.id.send_mail);
		waitForToast("发送成功.");
		// The sent reply becomes the thread's third child.
		assertEquals(reply, text(thread.getChildAt(2).findViewById(R.id.he_content)));

		// The right title button switches to delete mode, showing a checkbox on each letter.
		click(mail, R.id.top_button_right);
		CheckBox first = (CheckBox) thread.getChildAt(0).findViewById(R.id.he_check);
		assertEquals(View.VISIBLE, first.getVisibility());
		click(mail, R.id.contend_del);
		// Deleting with nothing checked only shows a toast.
		waitForToast(mail.getString(R.string.item_text_default));
		first.setChecked(true);
		click(mail, R.id.contend_del);
		waitForToast("删除成功");
		// Removing the first letter leaves two children, and the server also lists two contents
		// for the pair.
		assertEquals(2, thread.getChildCount());
		assertEquals(2, EmailManager.getInstance().listEmailContents("2", row.getOppositeUserId()).getData().size());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
