/*
 * Submits feedback three times to hit each check in order: no type chosen, then empty text once a
 * type is picked, then success, which closes the screen. The first two toasts are read from string
 * resources.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertTrue;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;

import org.junit.Test;

public class SuggestonActivityTest extends AppTestCase {

	@Test
	public void sendsFeedback() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		SuggestonActivity suggestion = launch(SuggestonActivity.class);
		type(suggestion, R.id.suggestion_input, "希望增加更多城市");
		click(suggestion, R.id.button_submit);
		waitForToast(suggestion.getString(R.string.suggeston_type_0));
		click(suggestion, R.id.radiobut_jianyi);
		// Cleared so the empty-content check is reached.
		type(suggestion, R.id.suggestion_input, "");
		click(suggestion, R.id.button_submit);
		waitForToast(suggestion.getString(R.string.suggeston_content_null));
		type(suggestion, R.id.suggestion_input, "希望增加更多城市");
		click(suggestion, R.id.button_submit);
		waitForToast("感谢您的反馈");
		assertTrue(suggestion.isFinishing());
	}
}
