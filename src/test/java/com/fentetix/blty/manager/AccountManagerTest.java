package com.fentetix.blty.manager;

import static org.junit.Assert.assertEquals;

import com.fentetix.blty.StubServerRule;
import com.fentetix.blty.data.User;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private static User form(String account, String nickname, String gender) {
		User user = new User();
		user.setAccount(account);
		user.setPassword("secret1");
		user.setNickname(nickname);
		user.setGender(gender);
		user.setYear("1990");
		user.setMonth("5");
		user.setDay("7");
		user.setWorkCity("10101002");
		user.setMarriage("1");
		user.setHeight("170");
		user.setEducation("4");
		user.setSalary("3");
		return user;
	}

	@Test
	public void pagedListEndsWithTheLastPageCode() {
		for (int i = 0; i < 12; i++) {
			AccountManager.getInstance().register(form("m" + i + "@mail.example", "会员" + i, "2"));
		}
		AccountManager.getInstance().register(form("me@mail.example", "看客", "1"));
		TaskResult<ArrayList<UserVo>> first = RecommendManager.getInstance().listRecommendNewUsers(1);
		TaskResult<ArrayList<UserVo>> second = RecommendManager.getInstance().listRecommendNewUsers(2);
		assertEquals(1, first.getCode());
		assertEquals(10, first.getData().size());
		assertEquals(11, second.getCode());
		assertEquals(2, second.getData().size());
	}
}
