/*
 * Walks AttenceActivity's pages against the fake server through AttendanceTestBase. The pages are
 * the staff list, the clock-in list under daka, the work-hours page under shezhi and the record
 * calendar under dakajilu, each shown in the same activity with its own title. Tests first add
 * staff, hours and records on the server, open the screen from the logged-in hub, then click, wait
 * for toasts or rows, and read the server's rows back. Clock-in needs saved work hours before it
 * submits, and the calendar passes a day to AttendanceSheetActivity by intent.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

public class AttenceActivityTest extends AttendanceTestBase {

	/**
	 * Opens attendance for an own-shop login with nothing else added.
	 */
	private AttenceActivity open() throws Exception {
		return openAttendance(loginToOwnShop()).get();
	}

	private static String title(AttenceActivity attendance) {
		return ((TextView) attendance.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void staffPageListsStaffWithPicturesAndPullRefreshes() throws Exception {
		Activity hub = loginToOwnShop();
		// staff adds a staff member and returns their id, which the row shows after a prefix.
		String ann = staff("Ann");
		staff("Bob");
		AttenceActivity attendance = openAttendance(hub).get();
		assertEquals(attendance.getString(R.string.yuangong), title(attendance));
		waitForRows(attendance.staffListView, 2);
		assertEquals("Ann", rowText(attendance.staffListView, 0, R.id.name));
		assertEquals("工号" + ann, rowText(attendance.staffListView, 0, R.id.number));
		ImageView picture = (ImageView) attendance.staffListView.getChildAt(0).findViewById(R.id.staff_image);
		// The picture loads asynchronously, so the test waits for a drawable.
		waitFor(() -> picture.getDrawable() != null);

		staff("Cid");
		// Staff added after the first load appear only once a pull on the refresh view reloads the
		// list.
		pullDown(attendance.findViewById(R.id.main_pull_refresh_view));
		waitForRows(attendance.staffListView, 3);
		assertEquals("Cid", rowText(attendance.staffListView, 2, R.id.name));
	}

	@Test
	public void shopWithoutStaffToastsNoData() throws Exception {
		AttenceActivity attendance = open();
		waitFor(() -> attendance.getString(R.string.zwsj).equals(ShadowToast.getTextOfLatestToast()));
		// With no staff, the list's adapter is never set.
		assertNull(attendance.staffListView.getAdapter());
	}

	@Test
	public void clockInSubmitsTickedRowsWithTheirTimesAndLocksThem() throws Exception {
		Activity hub = loginToOwnShop();
		String ann = staff("Ann");
		String bob = staff("Bob");
		// Work hours are saved before opening, so the clock-in submit is allowed.
		workHours();
		AttenceActivity attendance = openAttendance(hub).get();
		attendance.findViewById(R.id.daka).performClick();
		assertEquals(attendance.getString(R.string.daka), title(attendance));
		waitForRows(attendance.attenceListView, 2);
		CheckBox annIn = (CheckBox) attendance.attenceListView.getChildAt(0).findViewById(R.id.c1);
		// A clock-in box that has not been taken yet is clickable.
		assertTrue(annIn.isClickable());
		// before and after bracket the tick, so the recorded minute equals one of them even if the
		// minute turns during the click.
		long before = minuteNow();
		annIn.performClick();
		long after = minuteNow();
		// right2 submits the ticked rows.
		attendance.findViewById(R.id.right2).performClick();
		waitFor(() -> attendance.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

		String today = LocalDate.now().toString();
		Map<String, Object> record = record(ann, today);
		// uptime is the tick's minute in Unix seconds. downtime stays "0" because only the
		// clock-in box was ticked, and Bob, left unticked, has no record.
		long uptime = Long.parseLong(record.get("uptime").toString());
		assertTrue(uptime == before || uptime == after);
		assertEquals("0", record.get("downtime"));
		assertNull(record(bob, today));

		// the refilled list shows Ann clocked in, and that box can no longer be unticked
		shadowIdle();
		CheckBox annInAgain = (CheckBox) attendance.attenceListView.getChildAt(0).findViewById(R.id.c1);
		assertTrue(annInAgain.isChecked());
		// A box already clocked stays checked and unclickable, while the clock-out box c2 stays
		// clickable and Bob's row stays unticked.
		assertFalse(annInAgain.isClickable());
		assertTrue(((CheckBox) attendance.attenceListView.getChildAt(0).findViewById(R.id.c2)).isClickable());
		assertFalse(((CheckBox) attendance.attenceListView.getChildAt(1).findViewById(R.id.c1)).isChecked());
	}

	/** The current time to the minute, in Unix seconds (the clock-in ticks keep hour and minute). */
	private static long minuteNow() {
		// Drops seconds: 1,000,059,999 ms / 60000 = 16667, and × 60 = 1,000,020 s.
		return new Date().getTime() / 60000 * 60;
	}

	@Test
	public void clockInWithoutWorkHoursShowsTheMessageAndSubmitsOnceTheyAreSaved() throws Exception {
		Activity hub = loginToOwnShop();
		String ann = staff("Ann");
		AttenceActivity attendance = openAttendance(hub).get();
		attendance.findViewById(R.id.daka).performClick();
		waitForRows(attendance.attenceListView, 1);
		attendance.attenceListView.getChildAt(0).findViewById(R.id.c1).performClick();
		// The call count before submitting; the missing-hours check must stop before any request
		// is sent.
		int calls = server.calls.size();
		attendance.findViewById(R.id.right2).performClick();
		waitFor(() -> "请先设置上下班时间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(calls, server.calls.size());
		assertNull(record(ann, LocalDate.now().toString()));

		// the hours saved on the same screen: its clock-in list loads again and submits
		attendance.findViewById(R.id.shezhi).performClick();
		TextView start = (TextView) attendance.findViewById(R.id.shangbang);
		// The start row is the parent of the shangbang text; only the start time is set here.
		pickTime((View) start.getParent(), 9, 0);
		// CADD calls are counted so the wait below knows the clock-in list has reloaded after the
		// save.
		int loads = calls("CADD");
		((ViewGroup) start.getParent().getParent()).getChildAt(2).performClick();
		// Waits for that reload and for staff_attence_star_task to clear, so the next daka page
		// shows the refreshed list.
		waitFor(() -> calls("CADD") == loads + 1 && !attendance.staff_attence_star_task);
		attendance.findViewById(R.id.daka).performClick();
		shadowIdle();
		// Ticking and submitting now succeeds and leaves a record for Ann today.
		attendance.attenceListView.getChildAt(0).findViewById(R.id.c1).performClick();
		attendance.findViewById(R.id.right2).performClick();
		waitFor(() -> attendance.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(record(ann, LocalDate.now().toString()));
	}

	/** Sets a time in the picker dialog that the row opens and confirms it. */
	private static void pickTime(View row, int hour, int minute) {
		row.performClick();
		// The row's click opens an AlertDialog holding time_picker.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		// The positive button writes the time into the row, and idling lets the label update.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowIdle();
	}

	@Test
	public void workHoursAreSavedAndComeBackOnTheNextVisit() throws Exception {
		Activity hub = loginToOwnShop();
		AttenceActivity attendance = openAttendance(hub).get();
		attendance.findViewById(R.id.shezhi).performClick();
		assertEquals(attendance.getString(R.string.shezhi), title(attendance));
		TextView start = (TextView) attendance.findViewById(R.id.shangbang);
		// Before any save, the start time shows as "00 : 00".
		assertEquals("00 : 00", start.getText().toString());
		pickTime((View) start.getParent(), 9, 5);
		pickTime((View) attendance.findViewById(R.id.xiabang).getParent(), 18, 30);
		// The label zero-pads hour and minute around a spaced colon.
		assertEquals("09 : 05", start.getText().toString());
		// the save button, under the two rows
		((ViewGroup) start.getParent().getParent()).getChildAt(2).performClick();
		waitFor(() -> attendance.getString(R.string.set_up_the_success).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> saved = null;
		// The loop keeps the last worktime row with this uid.
		for (Map<String, Object> hours : server.table("worktime")) {
			if (uid.equals(hours.get("uid"))) {
				saved = hours;
			}
		}
		// Stored as two-digit strings, with the same padding as the label.
		assertEquals("09 05 18 30", saved.get("uphour") + " " + saved.get("upmin") + " " + saved.get("downhour") + " "
				+ saved.get("downmin"));
		// Finishing and opening again shows the hours are read back from the server, not kept by
		// the old activity.
		attendance.finish();

		AttenceActivity again = openAttendance(hub).get();
		again.findViewById(R.id.shezhi).performClick();
		assertEquals("09 : 05", ((TextView) again.findViewById(R.id.shangbang)).getText().toString());
		assertEquals("18 : 30", ((TextView) again.findViewById(R.id.xiabang)).getText().toString());
	}

	@Test
	public void pickingACalendarDayOpensThatDaysRecords() throws Exception {
		Activity hub = loginToOwnShop();
		String ann = staff("Ann");
		staff("Bob");
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// A 9:05 clock-in for Ann on the first of this month, so the calendar's cell "1" has a
		// record.
		clockRecord(ann, first.toString(), first.atTime(9, 5));
		AttenceActivity attendance = openAttendance(hub).get();
		attendance.findViewById(R.id.dakajilu).performClick();
		shadowIdle();
		assertEquals(attendance.getString(R.string.kqjl), title(attendance));
		// Tapping the day starts the sheet with that date, in LocalDate's yyyy-MM-dd form, as the
		// "time" extra.
		dayCell(attendance.findViewById(R.id.calendar), "1").performClick();
		Intent intent = started(attendance);
		assertEquals(AttendanceSheetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.toString(), intent.getStringExtra("time"));

		// Built from the started intent, so the sheet receives the same date.
		AttendanceSheetActivity sheet = org.robolectric.Robolectric.buildActivity(AttendanceSheetActivity.class, intent)
				.setup().get();
		assertEquals(first.toString(), ((TextView) sheet.findViewById(R.id.ac_title)).getText().toString());
		waitForRows(sheet.listView, 2);
		assertEquals("Ann", rowText(sheet.listView, 0, R.id.name));
		assertEquals("09:05", rowText(sheet.listView, 0, R.id.time));
		// Bob has no record, so his row shows the wdk text in place of a time.
		assertEquals(sheet.getString(R.string.wdk), rowText(sheet.listView, 1, R.id.time));
		// xb switches the sheet to clock-out times; Ann has only a clock-in, so she shows wdk as
		// well.
		sheet.findViewById(R.id.xb).performClick();
		shadowIdle();
		assertEquals(sheet.getString(R.string.wdk), rowText(sheet.listView, 0, R.id.time));

		// back from the sheet, the day tapped again opens it again
		sheet.finish();
		// Back from the sheet, tapping the same day starts it again with the same date.
		dayCell(attendance.findViewById(R.id.calendar), "1").performClick();
		assertEquals(first.toString(), started(attendance).getStringExtra("time"));
	}
}
