/*
 * Opens another member's two photos from the home screen's member list. It checks paging, the
 * title bar toggling on taps and the hidden share bar. It also checks that going back returns
 * RESULT_CANCELED.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;

import java.io.File;

import org.junit.Test;

public class PhotoOpenActivityTest extends HomeTestCase {

	@Test
	public void pagesAMembersPhotos() throws Exception {
		seed();
		// Both photo entries point at the same drawable file on disk, given as an absolute path.
		String photo = new File("src/main/res/drawable/avatar.png").getAbsolutePath();
		seed("{\"members\":[{\"account\":\"an@mail.example\",\"password\":\"secret1\",\"nickname\":\"小安\",\"gender\":\"2\","
				+ "\"photos\":[\"" + photo + "\",\"" + photo + "\"]}]}");
		login("zhou@mail.example");
		ThirdDataActivity third = ThirdDataActivityTest.openFromMembers(launch(HomeActivity.class));
		((ViewGroup) third.findViewById(R.id.third_gallery)).getChildAt(1).performClick();
		// Clicking the second gallery image opens the viewer at that photo, so it reads 2/2.
		PhotoOpenActivity photos = follow(third, PhotoOpenActivity.class);
		waitForText(photos, "2/2");

		View pager = photos.findViewById(R.id.layout_open_content);
		// The swipe below spans nearly the full screen width, read from the display metrics.
		int width = photos.getResources().getDisplayMetrics().widthPixels;
		swipe(pager, 10, width - 10, 200); // back to the first photo
		waitForText(photos, "1/2");
		tap(pager, width / 2, 200); // a tap hides the title bar, the next shows it
		assertEquals(View.GONE, photos.findViewById(R.id.layout_top).getVisibility());
		tap(pager, width / 2, 200);
		// isShown checks the button and its parents, so it proves the bar is visible again.
		assertTrue(photos.findViewById(R.id.top_button_left).isShown());

		assertEquals(View.GONE, photos.findViewById(R.id.share_bar_layout).getVisibility()); // no bar on others' photos
		click(photos, R.id.top_button_left);
		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());
	}
}
