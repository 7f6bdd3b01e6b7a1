/*
 * Calls RecommendManager.listRecommendNewUsers for pages 1 and 2 with a man logged in among twelve
 * women. Page 1 returns ten users with code 1, and page 2 returns the other two with code 11, the
 * code StubApi.page gives once a page's end reaches the list size.
 */
package com.fentetix.blty.manager;

import static org.junit.Assert.assertEquals;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.junit.Test;

public class RecommendManagerTest extends AppTestCase {

	@Test
	public void pagedListEndsWithTheLastPageCode() {
		for (int i = 0; i < 12; i++) {
			member("m" + i + "@mail.example", "会员" + i, "2");
		}
		member("me@mail.example", "看客", "1");
		login("me@mail.example");
		TaskResult<ArrayList<UserVo>> first = RecommendManager.getInstance().listRecommendNewUsers(1);
		TaskResult<ArrayList<UserVo>> second = RecommendManager.getInstance().listRecommendNewUsers(2);
		assertEquals(1, first.getCode());
		assertEquals(10, first.getData().size());
		assertEquals(11, second.getCode());
		assertEquals(2, second.getData().size());
	}
}
