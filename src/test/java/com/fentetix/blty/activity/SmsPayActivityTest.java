/*
 * Has one member write to another, then opens the SMS payment screen for that letter the way the
 * inbox's pay dialog would. It checks the two SMS composer intents and the six-digit code check.
 * Without a carrier confirmation the payment fails with a toast and the activity stays open with
 * result code 0. The letter's content stays empty in the inbox listing.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.manager.EmailManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmsPayActivityTest extends AppTestCase {

	@Test
	public void opensTheSmsComposerAndStaysUnpaid() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String to = idOf("a@example.com");
		login("b@example.com");
		EmailManager.getInstance().sendEmail(to, "你好", "0");
		login("a@example.com");
		// InboxItemLayout's pay dialog, "短信支付" (request 10001).
		Email row = EmailManager.getInstance().listEmails("2", 1).getData().get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsPayActivity.class);
		intent.putExtra("userId", row.getOppositeUserId());
		intent.putExtra("mailId", row.getEmailId());
		intent.putExtra("mailType", row.getEmailType());
		SmsPayActivity pay = launch(SmsPayActivity.class, intent);

		click(pay, R.id.ydTxt);
		Intent sms = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:1065800885875", sms.getDataString());
		assertEquals("020", sms.getStringExtra("sms_body"));
		click(pay, R.id.dxTxt);
		assertEquals("smsto:10663355", shadowOf(pay).getNextStartedActivity().getDataString());

		// Submitting before any code is typed brings up the six-digit prompt.
		click(pay, R.id.smspayBtn);
		waitForToast("请输入6位支付密码");
		type(pay, R.id.smspayEdit, "123456");
		click(pay, R.id.smspayBtn);
		waitForToast("短信支付未成功：没有收到运营商的扣费确认");
		assertFalse(pay.isFinishing());
		assertEquals(0, shadowOf(pay).getResultCode());
		// The content is still empty because no payment was confirmed.
		assertEquals("", EmailManager.getInstance().listEmails("2", 1).getData().get(0).getContent());
	}
}
