/*
 * Robolectric tests of the purchase-request screen, which opens from the home screen's second tile
 * and is checked against the fake server's supply_purchases table. Each test drives the real
 * activities through the shared base helpers: it opens a tile, waits for the list rows, taps a row
 * by its title, then follows the started intent into the next screen. The empty-list test empties
 * the table in place and restores it in a finally block, so tests that run later still see the
 * seeded rows.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupplyBuyActivityTest extends SupplyTestBase {

	@Test
	public void requestOpensItsDetailWhoseButtonDialsTheNumber() throws Exception {
		SupplyBuyActivity buy = (SupplyBuyActivity) tile(home(), R.id.content2);
		ListView list = (ListView) buy.findViewById(R.id.listview1);
		waitForRows(list);
		// The list must hold exactly one row per stored request, so a dropped or duplicated row
		// fails here.
		assertEquals(server.table("supply_purchases").size(), list.getAdapter().getCount());
		// Rows are located by title, not by fixed position, so the check holds whatever order the
		// server returns them in.
		int position = column(list, R.id.title).indexOf("求购一次性餐盒");
		assertEquals("2024-05-07 14:10", column(list, R.id.date).get(position));

		tapRow(list, R.id.title, "求购一次性餐盒");
		SupplyBuyDetailActivity detail = (SupplyBuyDetailActivity) follow(buy);
		TextView phone = (TextView) detail.findViewById(R.id.t3);
		// The detail fills its fields after its own request returns, so the test waits on the
		// phone text before it reads the other fields.
		waitFor(() -> "联系电话：13800000102".equals(phone.getText().toString()));
		assertEquals("求购：求购一次性餐盒", ((TextView) detail.findViewById(R.id.t1)).getText().toString());
		assertEquals("要求：\n带盖, 750毫升, 每月两万个", ((TextView) detail.findViewById(R.id.t5)).getText().toString());

		detail.findViewById(R.id.btn).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000102", call.getDataString());
	}

	@Test
	public void noRequestsToastsNoData() throws Exception {
		SupplyHomeActivity home = home();
		// The rows are copied before clearing because clear empties the very list the server
		// serves, and the finally block needs them back.
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(server.table("supply_purchases"));
		server.table("supply_purchases").clear();
		try {
			SupplyBuyActivity buy = (SupplyBuyActivity) tile(home, R.id.content2);
			waitFor(() -> buy.getString(R.string.zwsj).equals(ShadowToast.getTextOfLatestToast()));
			// With no data the adapter is never set at all; the toast is the only feedback.
			assertNull(((ListView) buy.findViewById(R.id.listview1)).getAdapter());
		} finally {
			server.table("supply_purchases").addAll(saved);
		}
	}

	@Test
	public void currentTabStaysAndOtherTabsReplaceTheScreen() throws Exception {
		SupplyBuyActivity buy = (SupplyBuyActivity) tile(home(), R.id.content2);
		// b2 is this screen's own tab: tapping it neither finishes the activity nor starts another
		// one.
		buy.findViewById(R.id.b2).performClick();
		assertFalse(buy.isFinishing());
		assertNull(shadowOf(buy).getNextStartedActivity());

		// Any other tab starts its screen and finishes the current one, so switching tabs never
		// stacks screens.
		buy.findViewById(R.id.b3).performClick();
		assertTrue(buy.isFinishing());
		SupplyCircleActivity circle = (SupplyCircleActivity) follow(buy);
		circle.findViewById(R.id.b3).performClick();
		assertFalse(circle.isFinishing());
		assertNull(shadowOf(circle).getNextStartedActivity());

		circle.findViewById(R.id.b1).performClick();
		assertTrue(circle.isFinishing());
		assertEquals(SupplyMarketActivity.class, follow(circle).getClass());
	}

	/** After a refresh that finds nothing, the rows still shown open their own requests. */
	@Test
	public void rowShownAfterAnEmptyRefreshOpensItsRequest() throws Exception {
		SupplyBuyActivity buy = (SupplyBuyActivity) tile(home(), R.id.content2);
		ListView list = (ListView) buy.findViewById(R.id.listview1);
		waitForRows(list);
		// GETPURLIST calls are counted so the assertion below proves the refresh really reached
		// the server.
		int before = calls("GETPURLIST");
		refreshWithNoRows(buy, "supply_purchases", () -> buy.buyListTask);
		assertEquals(before + 1, calls("GETPURLIST"));
		tapRow(list, R.id.title, "求购一次性餐盒");
		// The started intent's id must match the stored row's id: the adapter still maps positions
		// to the rows on screen after the empty reply.
		assertEquals(stored("supply_purchases", "title", "求购一次性餐盒").get("id"), started(buy).getStringExtra("id"));
	}
}
