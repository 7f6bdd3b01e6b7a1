/*
 * Exercises the mail tab of the home screen: the inbox, outbox and system-mail lists, their unread
 * counts, deletion in edit mode, and the ways an unstamped mail can be opened. Mails are set up
 * through EmailManager calls made while logged in as the sender, or, for administrator mails,
 * through a seed file loaded into the test server. Each test then opens the home screen as one
 * user on the third bottom tab and drives it with clicks, dialog answers and waits for toasts.
 * Server state is checked afterwards through the managers, after logging in again wherever the
 * session was changed.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.MailContentActivity;
import com.fentetix.blty.activity.SmsPayActivity;
import com.fentetix.blty.activity.WebViewActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MailLayoutTest extends HomeTestCase {

	/**
	 * Ids returned by signUp, set by mail() or directly by a test before use.
	 */
	private String alice, bob;

	/** Alice sends Bob a mail, stamped (she pays 1 缘点 for it) or not. */
	private void mail(boolean stamped) {
		// Alice has gender "2", and an unstamped mail from her shows the pronoun 她 in Bob's inbox
		// instead of her name.
		bob = signUp("bob@mail.example", "小波", "1");
		alice = signUp("alice@mail.example", "爱丽丝", "2");
		if (stamped) {
			// The credit must be on the server before sendEmail, where the stamp is paid.
			stub.server.credit(alice, 1);
		}
		login("alice@mail.example");
		// A code of 1 is taken as a successful send; logging out afterwards clears Alice's session
		// so the screen can be opened as another user.
		assertEquals(1, EmailManager.getInstance().sendEmail(bob, "周末一起去爬山吧", stamped ? "1" : "0").getCode());
		logout();
	}

	/** A mail from the club's administrator to Bob (the server replacement takes such mails only from a seed file). */
	private void adminMail() throws Exception {
		// The seed goes through a temporary JSON file written as UTF-8 so the Chinese title and
		// content reach the server intact; the stream is closed before loadSeed so the whole text
		// is on disk when it is read.
		File seed = File.createTempFile("seed", ".json");
		FileOutputStream out = new FileOutputStream(seed);
		out.write("{\"mails\":[{\"to\":\"bob@mail.example\",\"title\":\"欢迎加入\",\"content\":\"祝您早日找到有缘人\"}]}"
				.getBytes("UTF-8"));
		out.close();
		stub.server.loadSeed(seed);
	}

	/**
	 * Polls until a view with that id exists under root and shows exactly the given text; the null
	 * check covers a view that belongs to a panel not yet shown.
	 */
	private static void waitText(final View root, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) root.findViewById(id);
				return v != null && text.equals(v.getText().toString());
			}
		});
	}

	@Test
	public void tabsShowTheUnreadCountsAndTheHomeBadge() throws Exception {
		mail(false);
		adminMail();

		HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		// The home badge counts all unread mail: one inbox mail from Alice plus one administrator
		// mail makes 2, while each tab's own count shows 1.
		waitText(home.getWindow().getDecorView(), R.id.bottom_button_03_num, "2");
		assertEquals("1", textOf(home.mailLayout, R.id.inbox_num));
		assertEquals("1", textOf(home.mailLayout, R.id.system_num));
		View inboxRow = row((ListView) home.findViewById(R.id.inboxmail_list), 0);
		assertEquals("她", textOf(inboxRow, R.id.inbox_name));
		// The look button appears on an unstamped inbox row, which is opened by paying.
		assertTrue(inboxRow.findViewById(R.id.inbox_look).getVisibility() == View.VISIBLE);

		click(home, R.id.layout_outbox);
		// Bob has sent nothing, so the outbox shows its empty-box text.
		waitText(home.mailLayout, R.id.failure_text, "您的发件箱暂无信件");
		click(home, R.id.system_layout);
		// The system list loads only when its tab is opened, so the test waits for its one item
		// before reading the row.
		waitUntil("system list", () -> home.mailLayout.systemItemLayout.list.size() == 1);
		View systemRow = row((ListView) home.findViewById(R.id.system_list), 0);
		assertEquals("管理员", textOf(systemRow, R.id.system_name));
		assertEquals("欢迎加入", textOf(systemRow, R.id.system_txt));
	}

	@Test
	public void editModeDeletesTheTickedMailThroughTheDeleteBar() throws Exception {
		mail(false);
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		waitUntil("inbox", () -> home.mailLayout.inboxItemLayout.list.size() == 1);
		click(home, R.id.top_button_right);
		assertTrue(home.findViewById(R.id.bottom_btn_del).isShown());
		// In edit mode the delete bar takes the place of the normal bottom bar, and each row shows
		// its check box.
		assertFalse(home.findViewById(R.id.bottom_btn).isShown());
		View inboxRow = row((ListView) home.findViewById(R.id.inboxmail_list), 0);
		assertTrue(inboxRow.findViewById(R.id.inbox_checkbox_layout).getVisibility() == View.VISIBLE);
		click(home, R.id.bottom_button_06); // nothing ticked yet
		// With nothing ticked, the delete bar only shows the default prompt.
		waitForToast(home.getString(R.string.item_text_default));
		inboxRow.findViewById(R.id.inbox_check).performClick();
		click(home, R.id.bottom_button_06);
		answerYes();
		waitForToast("删除成功");
		waitText(home.mailLayout, R.id.failure_text, "您的收件箱暂无信件");
		// Once the box is empty, the normal bottom bar is shown again.
		assertTrue(home.findViewById(R.id.bottom_btn).isShown());
		// A fresh login precedes the server query; the unread count is 0 because the only unread
		// mail was deleted.
		logout();
		login("bob@mail.example");
		assertEquals(0, (int) EmailManager.getInstance().getUnreadEmailCount().getData().get("receiveCount"));
	}

	@Test
	public void aTickLeftWhenEditModeClosesIsNotDeletedLater() throws Exception {
		mail(false);
		signUp("carol@mail.example", "卡罗", "2");
		login("carol@mail.example");
		EmailManager.getInstance().sendEmail(bob, "你好", "0");
		logout();
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		// Mails from Alice and Carol make two inbox rows.
		waitUntil("inbox", () -> home.mailLayout.inboxItemLayout.list.size() == 2);
		ListView inbox = (ListView) home.findViewById(R.id.inboxmail_list);
		click(home, R.id.top_button_right);
		// Row 0 is ticked, then edit mode is closed and reopened, so only the row 1 tick should
		// reach the delete; one mail left on screen and on the server shows the first tick was
		// dropped.
		row(inbox, 0).findViewById(R.id.inbox_check).performClick();
		click(home, R.id.top_button_right); // edit mode closes: the tick is gone
		click(home, R.id.top_button_right);
		row(inbox, 1).findViewById(R.id.inbox_check).performClick();
		click(home, R.id.bottom_button_06);
		answerYes();
		waitForToast("删除成功");
		assertEquals(1, home.mailLayout.inboxItemLayout.list.size());
		assertEquals(1, EmailManager.getInstance().listEmails("2", 1).getData().size());
	}

	@Test
	public void aStampedMailOpensInMailContentAndIsCountedRead() throws Exception {
		mail(true);
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		waitUntil("inbox", () -> home.mailLayout.inboxItemLayout.list.size() == 1);
		View inboxRow = row((ListView) home.findViewById(R.id.inboxmail_list), 0);
		assertEquals("爱丽丝", textOf(inboxRow, R.id.inbox_name));
		// A stamped mail shows the sender's name and counts 1 unread on the home badge before it
		// is opened.
		waitText(home.getWindow().getDecorView(), R.id.bottom_button_03_num, "1");
		inboxRow.performClick();
		// Peeking leaves the request queued for follow(), which starts the mail screen from it;
		// the intent is kept so the result can be handed back later.
		Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(0, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		final MailContentActivity content = follow(home, MailContentActivity.class);
		waitShown(content.getWindow().getDecorView(), R.id.he_content);
		assertEquals("周末一起去爬山吧", textOf(content.getWindow().getDecorView(), R.id.he_content));
		assertEquals("爱丽丝", textOf(content.getWindow().getDecorView(), R.id.mail_content_top_name));
		type(content, R.id.edit_mail, "好啊，几点见？");
		click(content, R.id.send_mail);
		waitForToast("发送成功.");

		content.finish();
		// After a cancelled result comes back for that intent, the badge and the inbox count must
		// disappear, the mail now counted read.
		shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);
		waitUntil("badge gone", () -> !home.findViewById(R.id.bottom_button_03_num).isShown());
		assertFalse(home.mailLayout.findViewById(R.id.inbox_num).isShown());
	}

	@Test
	public void anUnstampedMailAsksToPayBySmsOrThePayChoice() throws Exception {
		mail(false);
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		waitUntil("inbox", () -> home.mailLayout.inboxItemLayout.list.size() == 1);
		row((ListView) home.findViewById(R.id.inboxmail_list), 0).findViewById(R.id.inbox_look).performClick();
		answer(DialogInterface.BUTTON_POSITIVE); // 短信支付
		// The positive button of the pay dialog starts the SMS payment with request code 10001.
		assertEquals(10001, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		SmsPayActivity sms = follow(home, SmsPayActivity.class);
		type(sms, R.id.smspayEdit, "123456");
		click(sms, R.id.smspayBtn);
		// The SMS code is refused, and the pay screen stays open instead of finishing.
		waitForToast("短信支付未成功：没有收到运营商的扣费确认");
		assertFalse(sms.isFinishing());
		click(sms, R.id.ydTxt); // 中国移动: the SMS that gets the code
		Intent composer = shadowOf(sms).getNextStartedActivity();
		assertEquals("smsto:1065800885875", composer.getDataString());
		assertEquals("020", composer.getStringExtra("sms_body"));

		// The second attempt takes the neutral button to the in-app pay choice, with the first pay
		// option picked.
		row((ListView) home.findViewById(R.id.inboxmail_list), 0).findViewById(R.id.inbox_look).performClick();
		answer(DialogInterface.BUTTON_NEUTRAL); // 其他支付
		click(home, R.id.pay_1);
		click(home, R.id.pay_submit);
		// With a balance of 0, submitting brings up the recharge question; the negative button
		// declines, and once 1 缘点 is credited the same submit opens the mail.
		waitUntil("no 缘点", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "缘点不足，是否充值？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		answer(DialogInterface.BUTTON_NEGATIVE);
		stub.server.credit(bob, 1);
		click(home, R.id.pay_submit);
		waitUntil("mail opened", () -> shadowOf(home).peekNextStartedActivity() != null);
		MailContentActivity content = follow(home, MailContentActivity.class);
		waitShown(content.getWindow().getDecorView(), R.id.he_content);
		assertEquals("周末一起去爬山吧", textOf(content.getWindow().getDecorView(), R.id.he_content));
		click(home, R.id.top_button_left); // back from the pay choice
		assertTrue(home.findViewById(R.id.layout_inbox).isShown());
	}

	@Test
	public void theStampLetsTheReceiverReadFreeOnceTheSenderHas缘点() throws Exception {
		mail(false);
		// Here Alice, the sender, opens her outbox; her mail went unstamped and she has no
		// balance.
		final HomeActivity home = home("alice@mail.example", R.id.bottom_button_03);
		click(home, R.id.layout_outbox);
		waitUntil("outbox", () -> home.mailLayout.outboxItemLayout.list.size() == 1);
		ListView outbox = (ListView) home.findViewById(R.id.outboxmail_list);
		// Adding a stamp with no balance asks to recharge; answering yes opens the buy panel, and
		// waitLoaded lets its loading finish before the balance changes.
		row(outbox, 0).findViewById(R.id.outbox_yuandian).performClick();
		answerYes(); // 缘点不足,是否充值? → 充值
		assertTrue(home.findViewById(R.id.buy_yuandian).isShown());
		waitLoaded();

		stub.server.credit(alice, 1);
		click(home, R.id.top_button_right); // 购买页的刷新
		// The refresh on the buy panel reads the balance from the server again, now 1 after the
		// credit.
		waitText(home.buyLayout, R.id.yuandian_num, "1");
		click(home, R.id.bottom_button_03);
		click(home, R.id.layout_outbox);
		waitUntil("outbox", () -> home.mailLayout.outboxItemLayout.list.size() == 1);
		View sent = row((ListView) home.findViewById(R.id.outboxmail_list), 0);
		assertTrue(sent.findViewById(R.id.outbox_yuandian).getVisibility() == View.VISIBLE);
		// With the balance, the stamp is added in place; the row is taken again after the list
		// redraws, and the free-look mark replaces the stamp button.
		sent.findViewById(R.id.outbox_yuandian).performClick();
		waitForToast("补加缘点成功");
		sent = row((ListView) home.findViewById(R.id.outboxmail_list), 0);
		assertTrue(sent.findViewById(R.id.outbox_freelook).getVisibility() == View.VISIBLE);
		assertTrue(sent.findViewById(R.id.outbox_yuandian).getVisibility() == View.GONE);

		logout();
		login("bob@mail.example");
		// Bob reads the content through the manager without paying, which is what the added stamp
		// buys.
		assertEquals("周末一起去爬山吧", EmailManager.getInstance().listEmailContents("2", alice).getData().get(0).getContent());
	}

	@Test
	public void aSystemMailOpensInTheWebView() throws Exception {
		bob = signUp("bob@mail.example", "小波", "1");
		adminMail();
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		click(home, R.id.system_layout);
		waitUntil("system list", () -> home.mailLayout.systemItemLayout.list.size() == 1);
		waitText(home.mailLayout, R.id.system_num, "1");
		row((ListView) home.findViewById(R.id.system_list), 0).performClick();
		Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
		final WebViewActivity web = follow(home, WebViewActivity.class);
		waitUntil("page", () -> shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
		String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The page address is built from the test server's base URL, Bob's id as memberId and 1 as
		// the emailId of the single seeded administrator mail.
		assertEquals(stub.server.getBaseUrl() + "email/find-admin-email-detail-mobile.do?memberId=" + bob + "&emailId=1", url);
		// The same URL is fetched through the app's HTTP client and read as one string, since the
		// \A delimiter takes the whole stream, to check that the page holds the seeded content.
		assertTrue(new Scanner(BaseApplication.getHttpClient().get(url).asStream(), "UTF-8").useDelimiter("\\A").next()
				.contains("祝您早日找到有缘人"));
		idle(); // the count the row's tap asked for comes back while the user reads

		web.finish();
		// After the cancelled result comes back, the system count must hide, the mail now counted
		// read.
		shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);
		waitUntil("read", () -> !home.mailLayout.findViewById(R.id.system_num).isShown());
	}

	@Test
	public void theDeleteBarOnAnEmptyBoxAsksToTickSomething() throws Exception {
		signUp("bob@mail.example", "小波", "1");
		final HomeActivity home = home("bob@mail.example", R.id.bottom_button_03);
		// A new user with no mail gets the inbox's empty text; the system tab has its own.
		waitText(home.mailLayout, R.id.failure_text, "您的收件箱暂无信件");
		click(home, R.id.top_button_right); // 编辑
		click(home, R.id.bottom_button_06);
		waitForToast("请先选择要删除的内容");
		click(home, R.id.system_layout);
		waitText(home.mailLayout, R.id.failure_text, "您暂未收到管理员来信");
		click(home, R.id.top_button_right);
		// Clearing the recorded toasts makes the second wait prove that the system tab shows the
		// prompt again, instead of matching the first toast.
		ShadowToast.reset();
		click(home, R.id.bottom_button_06);
		waitForToast("请先选择要删除的内容");
	}

	@Test
	public void aMailTickedOnTheSecondOutboxPageIsTheOneDeleted() throws Exception {
		bob = signUp("bob@mail.example", "小波", "1");
		signUp("alice@mail.example", "爱丽丝", "2");
		login("alice@mail.example");
		// Eleven sent mails are one more than a page: page 1 shows the ten newest, 第11封信 down to
		// 第2封信, and the fling to the list's end loads the eleventh.
		for (int i = 1; i <= 11; i++) {
			EmailManager.getInstance().sendEmail(bob, "第" + i + "封信", "0");
		}
		logout();
		final HomeActivity home = home("alice@mail.example", R.id.bottom_button_03);
		click(home, R.id.layout_outbox);
		waitUntil("page 1", () -> home.mailLayout.outboxItemLayout.list.size() == 10);
		ListView outbox = (ListView) home.findViewById(R.id.outboxmail_list);
		flingToEnd(outbox);
		waitUntil("page 2", () -> home.mailLayout.outboxItemLayout.list.size() == 11);
		click(home, R.id.top_button_right); // 编辑
		row(outbox, 10).findViewById(R.id.outbox_check).performClick(); // the oldest, 第1封信
		click(home, R.id.bottom_button_06);
		answerYes();
		waitForToast("删除成功");
		// One of eleven is deleted, leaving 10 on screen; the server's first page, newest first,
		// then runs from 第11封信 at index 0 to 第2封信 at index 9, so 第1封信 was the one removed.
		assertEquals(10, home.mailLayout.outboxItemLayout.list.size());
		ArrayList<Email> left = EmailManager.getInstance().listEmails("1", 1).getData();
		assertEquals(10, left.size());
		assertEquals("第11封信", left.get(0).getContent());
		assertEquals("第2封信", left.get(9).getContent());
	}
}
