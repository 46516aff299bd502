/*
 * Shared setup for the attendance tests. loginToOwnShop must run first: it sets uid, which staff,
 * workHours and clockRecord write into every row so each test reads only its own data.
 * openAttendance then navigates from the returned hub. The helpers put rows straight into the test
 * server's tables, and rowText, waitForRows, pullDown and dayCell read or drive the Android views.
 * The shops counter is static, so it keeps counting across every test in the run.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.zendefen.R;

import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attendance tests: each test logs in to a shop account of its own (so its staff and clock records
 * are its own) and opens AttenceActivity as a user does: the hub's shop tile, then the shop home's
 * attendance tile (ShopHomeActivity.kaoqin).
 */
abstract class AttendanceTestBase extends ServerTestBase {

	/**
	 * Incremented on every loginToOwnShop, so two logins in one run get different suffixes even
	 * when the nanosecond part matches.
	 */
	private static int shops;

	/** uid of this test's shop. */
	protected String uid;

	/** Adds a shop account of this test's own and logs in to it; returns the hub. */
	protected Activity loginToOwnShop() throws Exception {
		// The uid is "9", then nanoTime modulo 1,000,000, then the counter, joined as text: for
		// example remainder 123456 and third login give "91234563". The account name becomes
		// "att-91234563".
		uid = "9" + System.nanoTime() % 1000000 + (++shops);
		account("att-" + uid, uid);
		return loginToHub("att-" + uid, "123456");
	}

	/** Opens the attendance screen from the hub: the shop tile, then the attendance tile. */
	protected static ActivityController<AttenceActivity> openAttendance(Activity hub) throws Exception {
		Activity shopHome = openBy(hub, R.id.store_manage);
		shopHome.findViewById(R.id.r2).performClick();
		// Returns the controller, not the activity, so callers can drive the attendance screen's
		// lifecycle if they need to.
		return followController(shopHome);
	}

	/** Puts a staff member of this test's shop into the store; returns the staff number. */
	protected String staff(String name) {
		// The single id from nextId is used as both the row id and the staff number sid.
		String id = server.nextId("staff");
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		member.put("id", id);
		member.put("uid", uid);
		member.put("sid", id);
		member.put("name", name);
		member.put("image", "/files/seed/staff" + id + ".png");
		server.table("staff").add(member);
		return id;
	}

	/** Puts this test's shop's work hours into the store. */
	protected void workHours() {
		Map<String, Object> hours = new LinkedHashMap<String, Object>();
		hours.put("uid", uid);
		// Work hours are stored as two-digit strings: start 09:00, end 18:00.
		hours.put("uphour", "09");
		hours.put("upmin", "00");
		hours.put("downhour", "18");
		hours.put("downmin", "00");
		server.table("worktime").add(hours);
	}

	/** The store's clock record of a staff member on a day, or null. */
	protected static Map<String, Object> record(String sid, String date) {
		// First clock row matching both sid and date, searched across all shops' rows.
		for (Map<String, Object> record : server.table("clock")) {
			if (sid.equals(record.get("sid")) && date.equals(record.get("date"))) {
				return record;
			}
		}
		return null;
	}

	/** The text of the view with the id inside a list's row at a position. */
	protected static String rowText(AdapterView<?> list, int position, int id) {
		// A list keeps child views only for visible rows, so the child index is position minus the
		// first visible position: position 5 with first visible 3 is child 2.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText()
				.toString();
	}

	/** Waits until the list shows at least that many rows. */
	protected static void waitForRows(AdapterView<?> list, int rows) throws InterruptedException {
		// The adapter must be set and the row count reached, and the last wanted row must already
		// contain an R.id.name view, so rowText on any of those rows will find its TextView.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() >= rows
				&& list.getChildAt(rows - 1).findViewById(R.id.name) != null);
	}

	/** A user pulls the view down from its top and lets go. */
	protected static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// One touch goes down at y 10 and moves to 60, then far down to 1200, all at x 50. The
		// events are 10 ms apart, and the lift-off comes 50 ms after the start.
		int[] ys = { 10, 60, 1200 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	/** Puts a clock-in of a staff member at that time into the store (not clocked out). */
	protected void clockRecord(String sid, String date, LocalDateTime in) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("id", server.nextId("clock"));
		record.put("uid", uid);
		record.put("sid", sid);
		record.put("date", date);
		// The clock-in time is stored as epoch seconds in text form, taken in the JVM's default
		// time zone; downtime "0" marks no clock-out.
		record.put("uptime", String.valueOf(in.atZone(ZoneId.systemDefault()).toEpochSecond()));
		record.put("downtime", "0");
		server.table("clock").add(record);
	}

	/** The calendar's day cell showing that text. */
	protected static View dayCell(View view, String day) {
		// Depth-first search: the first clickable TextView whose text equals day is returned; null
		// if the tree has none.
		if (view instanceof TextView && view.isClickable() && day.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View cell = dayCell(((ViewGroup) view).getChildAt(i), day);
				if (cell != null) {
					return cell;
				}
			}
		}
		return null;
	}

	protected static void shadowIdle() {
		// Runs every task already queued on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
