/*
 * Opens the report screen with the extras a profile's report button passes and checks the
 * addressee line built from nickname and id. It then submits until each validation toast has fired
 * in turn: no reason chosen, then an empty email, then success.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportActivityTest extends AppTestCase {

	@Test
	public void reportsAMember() throws Exception {
		member("a@example.com", "阿明", "1");
		member("b@example.com", "小红", "2");
		String reported = idOf("b@example.com");
		login("a@example.com");
		// As ThirdDataLayout's "举报" button sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
		intent.putExtra("userID", reported);
		intent.putExtra("nickname", "小红");
		ReportActivity report = launch(ReportActivity.class, intent);
		assertEquals("小红(ID:" + reported + ")", textOf(report, R.id.report_addressee));
		click(report, R.id.report_submit);
		waitForToast("请选择投诉原因");
		click(report, R.id.report_02);
		// The email is cleared so that, once a reason is chosen, the next submit reaches the
		// empty-email check.
		type(report, R.id.report_email, "");
		type(report, R.id.report_explain, "资料照片不是本人");
		click(report, R.id.report_submit);
		waitForToast("请输入您的邮箱");
		type(report, R.id.report_email, "a@example.com");
		click(report, R.id.report_submit);
		waitForToast("举报成功，我们会尽快处理");
	}
}
