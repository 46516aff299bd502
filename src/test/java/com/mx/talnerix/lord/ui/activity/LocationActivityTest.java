/*
 * Tests the shop location screen, reached through the hub's shezhi and then save_location.
 * location creates an account, logs in and follows that path, and shown reads the displayed
 * coordinates. The tests cover three cases: a known GPS fix that is saved to the server's
 * locations table, a location service that throws SecurityException, and no fix at all.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LocationActivityTest extends HubTestBase {

	@Before
	public void noLocationYet() {
		// The coordinates are static, so they are cleared to stop a fix stored by an earlier test
		// from reaching this one.
		Database.LONGITUDE = null;
		Database.LATITUDE = null;
	}

	private static Activity location(String user, String uid) throws Exception {
		account(user, uid);
		Activity hub = loginToHub(user, "123456");
		tap(hub, R.string.shezhi);
		Activity setting = follow(hub);
		tap(setting, R.string.save_location);
		return follow(setting);
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.location)).getText().toString();
	}

	@Test
	public void savesShopLocationOnServer() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.47);
		fix.setLatitude(31.23);
		// The fix is put on the shadow LocationManager before the screen opens, because the screen
		// shows it as soon as it opens.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity activity = location("place", "711");
		// The text is the jingdu label with the longitude, a newline, then the weidu label with
		// the latitude.
		assertEquals(activity.getString(R.string.jingdu) + "121.47\n" + activity.getString(R.string.weidu) + "31.23",
				shown(activity));
		activity.findViewById(R.id.location_determine).performClick();
		waitFor(() -> "店铺位置已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		Map<String, Object> kept = null;
		// The loop keeps the last row for uid 711, so the most recent save is the one checked.
		for (Map<String, Object> row : server.table("locations")) {
			if ("711".equals(row.get("uid"))) {
				kept = row;
			}
		}
		assertEquals("121.47", kept.get("longitude"));
		assertEquals("31.23", kept.get("latitude"));
	}

	/** The location service as it answers an app that has not been given the location permission. */
	@Implements(LocationManager.class)
	public static class NoPermissionLocationManager extends ShadowLocationManager {
		@Implementation
		protected Location getLastKnownLocation(String provider) {
			throw new SecurityException("no location permission");
		}
	}

	@Test
	@Config(shadows = NoPermissionLocationManager.class)
	public void refusedLocationSaysThereIsNone() throws Exception {
		Activity activity = location("refused", "2001");
		// The screen handles the SecurityException: it shows no_loction and toasts open_gps
		// instead of crashing.
		assertEquals(activity.getString(R.string.no_loction), shown(activity));
		assertEquals(activity.getString(R.string.open_gps), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLocationNothingIsSent() throws Exception {
		Activity activity = location("noplace", "712");
		assertEquals(activity.getString(R.string.no_loction), shown(activity));
		long sent = calls("LOCATION");
		activity.findViewById(R.id.location_determine).performClick();
		// idle() runs the toast posted by the click before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.no_loction), ShadowToast.getTextOfLatestToast());
		// Without coordinates the click only repeats the no_loction text as a toast and sends no
		// LOCATION call.
		assertEquals(sent, calls("LOCATION"));
	}
}
