/*
 * Drives the home screen's nearby-member panel in a Robolectric run. With no stored position, the
 * panel reports a failed fix. A simulated network location then fills BaseApplication's
 * coordinates, and reopening the panel lists a member with a distance whose tile opens that
 * member's profile.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NearbyMemberLayoutTest extends HomeTestCase {

	@Test
	public void nearbyMembersWithDistanceOnceTheNetworkGivesAFix() throws Exception {
		seed();
		login("lin@mail.example");
		// Both static coordinates are cleared before launch so that the panel's first load starts
		// without a fix.
		BaseApplication.longitude = null; // no fix yet
		BaseApplication.latitude = null;
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.bottom_button_02);
		click(home, R.id.titlebar_drap_view);
		popup(1).performClick(); // 附近会员
		panel(home, NearbyMemberLayout.class);
		waitForToast("定位失败，无法获取附近会员");
		waitLoaded(); // no fix: the loading dialog closes too

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(113.25);
		fix.setLatitude(23.10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Once the simulated fix reaches BaseApplication.longitude, switching to popup entry 2 and
		// back builds the nearby panel again with the new position.
		waitUntil("the fix", () -> BaseApplication.longitude != null);
		click(home, R.id.titlebar_drap_view);
		popup(2).performClick(); // 人气会员
		click(home, R.id.titlebar_drap_view);
		popup(1).performClick();
		panel(home, NearbyMemberLayout.class);
		waitForText(home, "5.6km"); // 周宇, the one man with a location
		tapFlowItem(home, "5.6km");
		assertEquals("10002", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("userId"));
	}
}
