package com.fentetix.blty.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.layout.DefaultRecommendLayout;

import java.util.concurrent.Callable;

import org.junit.Test;

public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void splashChecksTheVersionAndGoesHome() throws Exception {
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitUntil("home started", new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		HomeActivity home = follow(welcome, HomeActivity.class);
		LinearLayout content = (LinearLayout) home.findViewById(R.id.layout_content);
		assertTrue(content.getChildAt(0) instanceof DefaultRecommendLayout);
	}
}
