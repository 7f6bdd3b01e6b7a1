/*
 * Tests the change-password screen: empty, badly formed and wrong old passwords are refused with
 * toasts. A good change is proven by logging in through AccountManager, where code 1 means success
 * and -1 refusal.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.manager.AccountManager;

import org.junit.Test;

public class ModifyPassActivityTest extends AppTestCase {

	@Test
	public void changesThePassword() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		ModifyPassActivity pass = launch(ModifyPassActivity.class);
		click(pass, R.id.button_submit);
		waitForToast(pass.getString(R.string.edit_oldpwd_null));
		// member() gave the account the password typed here as the old one.
		type(pass, R.id.edit_oldpwd, "secret1");
		type(pass, R.id.edit_newpwd, "secret22");
		click(pass, R.id.button_submit);
		waitForToast("密码修改成功");
		assertEquals(-1, AccountManager.getInstance().login("a@example.com", "secret1").getCode());
		assertEquals(1, AccountManager.getInstance().login("a@example.com", "secret22").getCode());
	}

	@Test
	public void refusesABadNewPasswordAndAWrongOldOne() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		ModifyPassActivity pass = launch(ModifyPassActivity.class);
		type(pass, R.id.edit_oldpwd, "secret1");
		// A space in the new password fails the format check.
		type(pass, R.id.edit_newpwd, "new pass");
		click(pass, R.id.button_submit);
		waitForToast(pass.getString(R.string.signup_password_format));
		type(pass, R.id.edit_oldpwd, "secret9");
		type(pass, R.id.edit_newpwd, "secret22");
		click(pass, R.id.button_submit);
		waitForToast("原密码错误");
		// After both refusals the original password still logs in.
		assertEquals(1, AccountManager.getInstance().login("a@example.com", "secret1").getCode());
	}
}
