/*
 * Tests the invoicing home screen, whose list shows logged stock movements newest first; tapping
 * one opens a detail dialog. Shaking the device past a threshold plays a sound and opens a dialog
 * of models whose stock is under their alarm level, sending one CALL per dialog. Rows are put
 * straight into the server, and the accelerometer listener is registered only while the screen is
 * resumed.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class InvoicingHomeActivityTest extends InvoicingTestBase {

	/** A logged movement of a product's model, as ADDINOUT stores it. */
	private void logged(String pid, String model, String type, String number, String balance, String time) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("invo_log"));
		row.put("uid", uid);
		row.put("pid", pid);
		row.put("mid", row("invo_names", "pid", pid, "name", model).get("id"));
		row.put("type", type);
		row.put("number", number);
		row.put("balance", balance);
		row.put("unit", "袋");
		row.put("price", "30.00");
		row.put("total", "90.00");
		row.put("time", time);
		row.put("addtime", "2024-03-05 10:00");
		server.table("invo_log").add(row);
	}

	/** Sends one accelerometer reading to the listener the screen registered. */
	private void shake(float x, float y, float z) {
		// The reading goes to whatever listeners are registered, so it reaches the screen only
		// while the screen is resumed.
		Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void logListsMovementsNewestFirstAndTapShowsDetail() throws Exception {
		account();
		String rice = product("大米", "5kg");
		logged(rice, "5kg", "1", "3", "3", "2024-03-01");
		logged(rice, "5kg", "2", "1", "2", "2024-03-04");
		openHome();
		ListView list = (ListView) home.findViewById(R.id.listview1);
		// The adapter is set after the request returns, so it can be null at first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(home.getString(R.string.invoicing), text(home, R.id.title));
		View newest = shown(list, 0);
		assertEquals("大米", text(newest, R.id.t1));
		assertEquals("5kg", text(newest, R.id.t2));
		assertEquals("1", text(newest, R.id.t3));
		// The row logged with the later time comes first even though it was added second.
		assertEquals("2024-03-04", text(newest, R.id.t4));
		assertEquals("2024-03-01", text(shown(list, 1), R.id.t4));

		list.performItemClick(newest, 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		ListView rows = (ListView) detail.findViewById(R.id.listview1);
		assertEquals(home.getString(R.string.cpmc), text(shown(rows, 0), R.id.t1));
		assertEquals("大米", text(shown(rows, 0), R.id.t2));
		// Detail rows are label and value pairs for the tapped movement: the name at 0, the value
		// 2 at 5 and the time at 9.
		assertEquals("2", text(shown(rows, 5), R.id.t2));
		assertEquals("2024-03-04", text(shown(rows, 9), R.id.t2));
		Drawable icon = ((ImageView) shown(rows, 3).findViewById(R.id.image)).getDrawable();
		// Row 3's icon is invo_chuku for this type "2" movement.
		assertEquals(R.drawable.invo_chuku, shadowOf(icon).getCreatedFromResId());
		detail.findViewById(R.id.close).performClick();
		assertFalse(detail.isShowing());
	}

	/**
	 * Overload for an Activity, used for the title; list rows use the View form.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shakeListsTheProductsUnderTheirAlarmLevel() throws Exception {
		account();
		String rice = product("大米", "5kg", "10kg");
		// 5kg has a balance of 2 against an alarm level of 5 and is listed; 10kg has 9 and is not.
		stock(rice, "5kg", "2", "5");
		stock(rice, "10kg", "9", "5");
		openHome();
		// 20 on the x axis is over the threshold, while 9.8 on z alone is not.
		shake(20f, 0f, 9.8f);
		assertTrue(shadowOf(home.soundPool).wasResourcePlayed(R.raw.shake));
		Dialog warn = ShadowDialog.getLatestDialog();
		// The list appears in lay3 once the request returns.
		waitFor(() -> warn.findViewById(R.id.lay3).getVisibility() == View.VISIBLE);
		ListView list = (ListView) warn.findViewById(R.id.listview1);
		assertEquals(1, list.getAdapter().getCount());
		View row = shown(list, 0);
		assertEquals("大米", text(row, R.id.t1));
		assertEquals("5kg", text(row, R.id.t2));
		assertEquals("2", text(row, R.id.t3));
		assertEquals(View.GONE, warn.findViewById(R.id.t1).getVisibility());
	}

	@Test
	public void shakeTakesMoreThan17OnOneAxisAndOpensOneDialogAtATime() throws Exception {
		openHome();
		Dialog before = ShadowDialog.getLatestDialog();
		// Exactly 17 on every axis does not trigger, whatever the sign, so a reading must exceed
		// 17 in magnitude on some axis.
		shake(17f, -17f, 17f);
		assertEquals(0, sent("CALL"));
		assertSame(before, ShadowDialog.getLatestDialog());

		// -17.5 triggers, so the magnitude is compared rather than the signed value.
		shake(0f, 0f, -17.5f);
		Dialog warn = ShadowDialog.getLatestDialog();
		// nothing under its alarm level: the "no warnings" text instead of the list
		waitFor(() -> warn.findViewById(R.id.t1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, warn.findViewById(R.id.lay3).getVisibility());
		shake(25f, 0f, 0f);
		// While a dialog is showing, a further shake opens no new dialog and sends no second CALL.
		assertSame(warn, ShadowDialog.getLatestDialog());
		assertEquals(1, sent("CALL"));

		warn.findViewById(R.id.close).performClick();
		assertFalse(warn.isShowing());
		shake(25f, 0f, 0f);
		// Once the dialog is closed, the next shake opens a fresh one and sends another CALL.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> sent("CALL") == 2);
	}

	@Test
	public void shakesCountOnlyWhileTheScreenIsInFront() throws Exception {
		openHome();
		assertEquals(1, shadowOf(sensorManager()).getListeners().size());
		homeController.pause();
		// Pausing removes the listener and resuming registers it again, one listener each time.
		assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
		homeController.resume();
		assertEquals(1, shadowOf(sensorManager()).getListeners().size());
	}
}
