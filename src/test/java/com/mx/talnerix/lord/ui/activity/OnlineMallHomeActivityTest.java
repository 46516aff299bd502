/*
 * Drives the mall home screen against the test server and compares its four count views, and the
 * preference values it caches them in, with counts taken straight from the server's tables for uid
 * "1". The other tests cover four things: which activity each tile starts, that the new-order
 * marker follows the "haveOrder" preference and is cleared when the orders open, that the message
 * box opens by its label, and that four entries only toast the gnkfz string. Tiles are reached
 * through the count view inside them, and expected values are always read from the server rather
 * than written into the test.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mx.talnerix.lord.ShopTestBase;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.ui.activity.cartogramAc.CartogramFirstActivity;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OnlineMallHomeActivityTest extends ShopTestBase {

	/**
	 * Counts the rows of a table whose uid is the string "1", the account these tests expect
	 * shop-demo to be; a table the server does not hold gives 0 instead of failing.
	 */
	private static int count(String table) {
		int n = 0;
		List<Map<String, Object>> rows = server.tables.get(table);
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				if ("1".equals(row.get("uid"))) {
					n++;
				}
			}
		}
		return n;
	}

	private static String text(Activity mall, int id) {
		return ((TextView) mall.findViewById(id)).getText().toString();
	}

	/** Taps the tile that holds the count view. */
	private static void tapTile(Activity mall, int content) {
		((View) mall.findViewById(content).getParent().getParent()).performClick();
	}

	@Test
	public void proFillsTheFourCountsAndCachesThem() throws Exception {
		// Formatted like the stored addtime values, so the yyyy-MM prefix taken below matches this
		// row but not the one dated in 2000.
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		row("mall_goods", "uid", "1", "price", "9", "info", "pro count", "pic", "", "addtime", today);
		row("mall_goods", "uid", "1", "price", "9", "info", "last year", "pic", "", "addtime", "2000-01-01 08:00");
		Activity mall = openMallHome("shop-demo", "123456");
		// Expected values come from the tables as they stand, seeded rows plus the two just added,
		// so the test holds whatever the seed contains.
		int goods = count("mall_goods");
		int thisMonth = 0;
		for (Map<String, Object> row : server.table("mall_goods")) {
			if ("1".equals(row.get("uid")) && row.get("addtime").toString().startsWith(today.substring(0, 7))) {
				thisMonth++;
			}
		}
		String events = String.valueOf(count("mall_events"));
		String orders = String.valueOf(count("orders"));
		String month = String.valueOf(thisMonth);
		// Only the first count is awaited; the other three are read right after without waiting,
		// so the screen must fill them no later than the first.
		waitFor(() -> text(mall, R.id.content1).equals(String.valueOf(goods)));
		assertEquals(events, text(mall, R.id.content2));
		assertEquals(orders, text(mall, R.id.content3));
		assertEquals(month, text(mall, R.id.content4));
		// Checks the test's own data: with one row this month and one from 2000, the month count
		// must lie strictly between 0 and the total, so a screen that put the total in the fourth
		// view would fail.
		assertTrue(thisMonth > 0 && thisMonth < goods);
		// Each count must also be cached in preferences under these keys.
		assertEquals(String.valueOf(goods), pref("p_shangpin"));
		assertEquals(events, pref("p_huodong"));
		assertEquals(orders, pref("p_dingdan"));
		assertEquals(month, pref("p_shuju"));
	}

	@Test
	public void newOrderMarkerShowsUntilTheOrdersAreOpened() throws Exception {
		Activity hub = loginToHub("shop-demo", "123456");
		// as the order poll leaves it when it found new orders
		PreferenceHelper.getMyPreference().getEditor().putString("haveOrder", "yes").commit();
		// The marker is read when the mall home starts, so the preference has to be set before
		// guanli is tapped.
		hub.findViewById(R.id.guanli).performClick();
		Activity mall = follow(hub);
		assertEquals(View.VISIBLE, mall.findViewById(R.id.new_order).getVisibility());

		// The orders tile must both start the order list and clear the marker and its preference,
		// so the next visit starts without it.
		tapTile(mall, R.id.content3);
		assertEquals(OrderActivity.class.getName(), started(mall).getComponent().getClassName());
		assertEquals(View.INVISIBLE, mall.findViewById(R.id.new_order).getVisibility());
		assertEquals("", pref("haveOrder"));
	}

	@Test
	public void tilesOpenGoodsEventsStatisticsAndMessageBox() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		// With haveOrder never set, the marker starts invisible rather than gone.
		assertEquals(View.INVISIBLE, mall.findViewById(R.id.new_order).getVisibility());
		tapTile(mall, R.id.content1);
		assertEquals(GoodsActivity.class.getName(), started(mall).getComponent().getClassName());
		tapTile(mall, R.id.content2);
		assertEquals(EventActivity.class.getName(), started(mall).getComponent().getClassName());
		tapTile(mall, R.id.content4);
		assertEquals(CartogramFirstActivity.class.getName(), started(mall).getComponent().getClassName());
		// The message box has no count view, so it is reached by its label text.
		tap(mall, R.string.the_message_box);
		assertEquals(MessageBoxActivity.class.getName(), started(mall).getComponent().getClassName());
	}

	@Test
	public void entriesInDevelopmentToastGnkfz() throws Exception {
		Activity mall = openMallHome("shop-demo", "123456");
		int[] entries = { R.string.message, R.string.guanggao, R.string.peixun, R.string.kefu };
		for (int entry : entries) {
			// ShadowToast keeps earlier toasts, so the count taken before each tap makes the wait
			// below track only this entry's toast.
			int shown = ShadowToast.shownToastCount();
			tap(mall, entry);
			waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
			assertEquals(mall.getString(R.string.gnkfz), ShadowToast.getTextOfLatestToast());
			// None of these entries may start an activity.
			assertNull(shadowOf(mall).getNextStartedActivity());
		}
	}
}
