/*
 * Checks the about screen: its title bar reads 关于我们, its first content page starts with the app
 * name, and the left title button closes the screen.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;

import org.junit.Test;

public class AboutActivityTest extends AppTestCase {

	@Test
	public void showsAboutUs() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals("关于我们", textOf(about, R.id.intop_text));
		// The content layout holds pages as child layouts, and the app name is the first view of
		// page 0.
		LinearLayout page = (LinearLayout) ((LinearLayout) about.findViewById(R.id.layout_content)).getChildAt(0);
		assertEquals(about.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
		click(about, R.id.top_button_left);
		assertTrue(about.isFinishing());
	}
}
