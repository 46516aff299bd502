/*
 * Checks that the attendance sheet opened for a day with no clock records shows the "no more data"
 * line. The intent is built directly with a "time" extra in yyyy-MM-dd form. One staff member is
 * seeded so the shop is not empty, and the date 2001-01-01 has no clock record in this shop.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AttendanceSheetActivityTest extends AttendanceTestBase {

	@Test
	public void dayWithoutRecordsShowsNoMoreData() throws Exception {
		Activity hub = loginToOwnShop();
		staff("Ann");
		// the intent the calendar page sends for a picked day
		AttendanceSheetActivity sheet = Robolectric.buildActivity(AttendanceSheetActivity.class,
				new Intent(hub, AttendanceSheetActivity.class).putExtra("time", "2001-01-01")).setup().get();
		waitFor(() -> sheet.old_noGoods.getVisibility() == View.VISIBLE);
		// After the view turns visible, pending main-thread work is drained so the text assertion
		// sees the final state.
		shadowIdle();
		assertEquals(sheet.getString(R.string.yjmygdsj), sheet.old_noGoods.getText().toString());
		assertTrue(sheet.old_noGoods.isShown());
	}
}
