/*
 * Runs PushService against the fake server, with the device clock set through the default time
 * zone. deviceHour picks the hour, and made adds rows newer than the last ids the service stores
 * under the uid plus "did" or "cid". The tests read the posted notifications, the stored
 * preferences and the server's call log. The first poll only records the newest ids, later polls
 * post one notice per newer order and circle post, and outside shop hours the service does not
 * poll.
 */
package com.mx.talnerix.lord.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PushServiceTest extends HubTestBase {

	/**
	 * Saved at construction and restored after each test, since TimeZone.setDefault changes the
	 * whole JVM and deviceHour sets it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the device's clock show this hour now. */
	private static void deviceHour(int hour) {
		// The offset that turns the current UTC hour into the wanted one: at 20:00 UTC, hour 12
		// gives -8.
		int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Brought into the GMT range -12..+14 by adding or subtracting a day; wanting 3 at 20:00
		// UTC gives -17, which becomes +7.
		offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
		// %+d always prints a sign, so 0 gives GMT+0 and -8 gives GMT-8.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}

	/** A row that a buyer (an order) or another seller (a circle post) makes. */
	private static Map<String, Object> made(String table, String uid, String field, String value) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// nextId supplies the table's next id, so the row ranks as newer than every row already
		// there.
		row.put("id", server.nextId(table));
		row.put("uid", uid);
		row.put(field, value);
		server.table(table).add(row);
		return row;
	}

	/**
	 * One below the row's id, for example "56" for id 57. Stored as the last seen id, it leaves
	 * exactly this row as new.
	 */
	private static String before(Map<String, Object> row) {
		return String.valueOf(Integer.parseInt(row.get("id").toString()) - 1);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static long polls(String uid) {
		// Counts logged server requests whose path ends in /Push and whose uid is this one.
		return server.calls.stream().filter(call -> call.path.endsWith("/Push") && uid.equals(call.get("uid"))).count();
	}

	@Test
	public void startedOnLoginPostsNoticePerNewOrderAndCirclePost() throws Exception {
		deviceHour(12);
		account("push", "713");
		Activity hub = loginToHub("push", "123456");
		// Logging in starts the service; its intent is taken from the hub and used to build the
		// service.
		Intent started = shadowOf(hub).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());

		Map<String, Object> order = made("orders", "713", "ocode", "PUSH-1001");
		Map<String, Object> post = made("supply_circle", "714", "title", "圈子新帖");
		// Marks the ids just before the two rows as seen, so this poll is not a first poll and
		// both rows count as new.
		PreferenceHelper.getMyPreference().getEditor().putString("713did", before(order))
				.putString("713cid", before(post)).commit();
		// create then startCommand runs the service as the system would. Its polling finishes
		// asynchronously, so the asserts wait.
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create()
				.startCommand(0, 1);
		try {
			waitFor(() -> notifications().size() == 2);
			// The order notice is posted before the circle post notice.
			assertEquals("新订单", notifications().get(0).tickerText.toString());
			assertEquals("您有新订单：PUSH-1001", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals("圈子新帖", notifications().get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
			// Tapping a notice opens LoginActivity.
			assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
			// The flags are set to "yes" and the stored ids move to the new rows, so a later poll
			// would not announce them again.
			assertEquals("yes", pref("haveOrder"));
			assertEquals("yes", pref("haveCirlce"));
			assertEquals(order.get("id"), pref("713did"));
			assertEquals(post.get("id"), pref("713cid"));
		} finally {
			// Destroying the service and removing both rows keep a running service and the shared
			// server state from leaking into other tests.
			service.destroy();
			server.table("orders").remove(order);
			server.table("supply_circle").remove(post);
		}
	}

	@Test
	public void firstPollOnlyTakesTheNewestIds() throws Exception {
		deviceHour(12);
		account("poll", "715");
		// Sets the uid without logging in and stores no last ids for 715, so this poll is a first
		// poll.
		PreferenceHelper.getMyPreference().getEditor().putString("uid_string", "715").commit();
		Database.uid_string = "715";
		Map<String, Object> order = made("orders", "715", "ocode", "PUSH-2001");
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		try {
			// The stored id reaching the new order's id shows the poll ran, yet it must post
			// nothing and leave haveOrder unset.
			waitFor(() -> order.get("id").equals(pref("715did")));
			assertTrue(notifications().isEmpty());
			assertNull(pref("haveOrder"));
		} finally {
			service.destroy();
			server.table("orders").remove(order);
		}
	}

	@Test
	public void outsideShopHoursNothingIsPolled() throws Exception {
		// Hour 3 lies outside the hours in which the service polls.
		deviceHour(3);
		Database.uid_string = "716";
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		try {
			// With nothing meant to happen there is no condition to wait on, so the test sleeps,
			// then runs the main looper before counting.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, polls("716"));
		} finally {
			service.destroy();
		}
	}
}
