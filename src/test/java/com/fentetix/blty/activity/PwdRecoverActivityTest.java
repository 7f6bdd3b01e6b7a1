/*
 * Tests password recovery from the login screen. An email account gets a link and stays on the
 * screen. A mobile account moves on to PasswordSetActivity, where the SMS code and a new password
 * log the member in.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.AccountManager;

import org.junit.Test;

public class PwdRecoverActivityTest extends AppTestCase {

	private static final String MOBILE = "13700137000";

	/** A member registered by mobile through the app's own manager, then logged out. */
	private void mobileMember() {
		// Registers through the app's AccountManager, which needs the SMS code the stub server
		// keeps for the number before register succeeds with code 1.
		AccountManager accounts = AccountManager.getInstance();
		accounts.commitMobileRegister(MOBILE);
		accounts.verifyMobileRegister(MOBILE, stub.server.smsCode(MOBILE));
		User user = new User();
		user.setAccount(MOBILE);
		user.setPassword("secret1");
		user.setNickname("小红");
		user.setGender("2");
		user.setYear("1991");
		user.setMonth("3");
		user.setDay("9");
		user.setWorkCity("10102001");
		assertEquals(1, accounts.register(user).getCode());
		// Clearing the HTTP client and replacing loginUser leaves the app without the registration
		// session, as if logged out.
		BaseApplication.setHttpClient(null);
		BaseApplication.loginUser = new LoginUser();
	}

	/** The recover screen as the login screen's "forgot" link opens it, with this account submitted. */
	private static PwdRecoverActivity recover(String account) {
		// The login screen finishes when the link is clicked, and the recover screen is the
		// activity it started.
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.text_recoverpwd);
		assertTrue(login.isFinishing());
		PwdRecoverActivity activity = follow(login, PwdRecoverActivity.class);
		type(activity, R.id.edit_email, account);
		click(activity, R.id.button_submit);
		return activity;
	}

	@Test
	public void recoversByMobileCodeAndLogsInWithTheNewPassword() throws Exception {
		mobileMember();
		PwdRecoverActivity recover = recover(MOBILE);
		waitFinished(recover);
		PasswordSetActivity set = follow(recover, PasswordSetActivity.class);
		type(set, R.id.verify, stub.server.smsCode(MOBILE));
		type(set, R.id.new_pass, "newpass8");
		click(set, R.id.nextBut);
		waitFinished(set);
		assertTrue(BaseApplication.loginUser.isLogin());

		// A fresh HTTP client is used for the direct logins below, where -1 means refused and 1
		// accepted.
		BaseApplication.setHttpClient(null);
		assertEquals(-1, AccountManager.getInstance().login(MOBILE, "secret1").getCode());
		assertEquals(1, AccountManager.getInstance().login(MOBILE, "newpass8").getCode());
	}

	@Test
	public void anEmailGetsALinkAndAWrongCodeKeepsTheScreen() throws Exception {
		member("ann@mail.example", "安妮", "2");
		PwdRecoverActivity byEmail = recover("ann@mail.example");
		waitForToast("找回密码链接已发送到邮箱中,请注意查收!");
		assertFalse(byEmail.isFinishing());

		// The mobile flow then runs in the same test, registering its own member.
		mobileMember();
		PwdRecoverActivity recover = recover(MOBILE);
		waitFinished(recover);
		PasswordSetActivity set = follow(recover, PasswordSetActivity.class);
		// An extra digit makes the code wrong, so the screen stays and nobody is logged in.
		type(set, R.id.verify, stub.server.smsCode(MOBILE) + "9");
		type(set, R.id.new_pass, "newpass8");
		click(set, R.id.nextBut);
		waitForToast("验证码错误");
		assertFalse(set.isFinishing());
		assertFalse(BaseApplication.loginUser.isLogin());
	}
}
