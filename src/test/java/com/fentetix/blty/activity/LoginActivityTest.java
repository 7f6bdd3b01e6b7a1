/*
 * Tests the login screen against the stub server. A good login finishes the screen, loads letter
 * templates into BaseApplication.listData and logs that the push service starts. When asked, it
 * also keeps the password for the next visit. Missing or wrong passwords leave the screen usable.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.UserManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void logsInLoadsTemplatesStartsPushAndRemembersThePassword() throws Exception {
		member("ann@mail.example", "安妮", "2");
		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edit_access, "ann@mail.example");
		type(login, R.id.edit_password, "secret1");
		click(login, R.id.check_remeberpwd);
		click(login, R.id.btn_login);
		// The test waits for a known template to reach listData, and the other checks come after
		// it.
		waitUntil("templates", new Callable<Boolean>() {
			public Boolean call() {
				return BaseApplication.listData.contains("很高兴认识你，期待你的回信。");
			}
		});
		assertTrue(login.isFinishing());
		assertTrue(BaseApplication.loginUser.isLogin());
		// the session cookie reaches the next request
		User me = UserManager.getInstance().getCurrentUserProfile().getData();
		assertEquals("安妮", me.getNickname());
		boolean push = false;
		// The push start is seen only through the Robolectric log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			push |= item.msg.contains("push service");
		}
		assertTrue(push);

		// Marking the user logged out lets the login screen open again, and the remembered
		// password is then filled in.
		BaseApplication.loginUser.setLogin(false);
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("secret1", ((android.widget.EditText) again.findViewById(R.id.edit_password)).getText().toString());
	}

	@Test
	public void refusedAndEmptyLoginsStayOnTheScreen() throws Exception {
		member("bob@mail.example", "小波", "1");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edit_access, "bob@mail.example");
		click(login, R.id.btn_login);
		waitForToast("请输入账号和密码");
		type(login, R.id.edit_password, "wrong99");
		click(login, R.id.btn_login);
		waitForToast("帐号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.loginUser.isLogin());
		// After the refused request the login button is enabled again.
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}
}
