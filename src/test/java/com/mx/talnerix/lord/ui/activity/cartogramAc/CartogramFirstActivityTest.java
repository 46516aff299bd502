/*
 * Tests the statistics screen, which shows today's completed-order income, today's counts of
 * online and cash-on-delivery orders, and a pie of those two counts as percentages. Its popup
 * opens the monthly charts. Orders are placed straight into the server for a new seller before the
 * screen loads.
 */
package com.mx.talnerix.lord.ui.activity.cartogramAc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class CartogramFirstActivityTest extends FinanceTestBase {

	/** Opens today's statistics as the mall home's 统计 tile does, and waits for its counts. */
	private static Activity loaded(Activity hub) throws Exception {
		Activity screen = statistics(hub);
		// The count lines are filled after the data arrives, so a colon in the online line marks
		// the screen as loaded.
		waitFor(() -> text(screen, R.id.online).contains(":"));
		return screen;
	}

	private static float[] pie(Activity screen) throws Exception {
		ViewGroup host = (ViewGroup) screen.findViewById(R.id.lay_l);
		// Exactly one chart must be attached to lay_l before its slices are read.
		assertEquals(1, host.getChildCount());
		return slices(host.getChildAt(0));
	}

	@Test
	public void todaysOrdersOnlineAgainstCashOnDeliveryThenMonthlyCharts() throws Exception {
		Activity hub = hubOfNewSeller();
		String now = LocalDate.now() + " 10:30:00";
		order(now, "1", "3", "12.5");
		order(now, "1", "3", "30");
		order(now, "1", "1", "8");
		order(now, "2", "1", "20");
		order(LocalDate.now().minusDays(1) + " 09:00:00", "1", "3", "100");
		Activity screen = loaded(hub);

		assertEquals("数据", text(screen, R.id.title));
		// Income comes only from today's orders whose third argument is "3": 12.5 + 30 = 42.5, and
		// yesterday's 100 is left out.
		assertEquals("当日完成订单收益:42.5", text(screen, R.id.income));
		assertEquals("线上付款订单数:3", text(screen, R.id.online));
		assertEquals("货到付款订单数:1", text(screen, R.id.downline));
		// Three online and one cash-on-delivery order out of four: 3/4 gives 75 and 1/4 gives 25.
		assertArrayEquals(new float[] { 75, 25 }, pie(screen), 0.01f);

		screen.findViewById(R.id.right2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.b1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(CartogramTwoActivity.class.getName(), started.getComponent().getClassName());
		// The orders chart is started with id 0.
		assertEquals(0, started.getIntExtra("id", -1));
	}

	@Test
	public void aKindWithNoOrdersGetsNoSliceAndNoOrdersSplitEvenly() throws Exception {
		Activity hub = hubOfNewSeller();
		Activity none = loaded(hub);
		assertEquals("当日完成订单收益:0.0", text(none, R.id.income));
		// With no orders, both kinds get half rather than dividing by zero.
		assertArrayEquals(new float[] { 50, 50 }, pie(none), 0.01f);

		order(LocalDate.now() + " 11:00:00", "2", "1", "15");
		assertArrayEquals(new float[] { 0, 100 }, pie(loaded(hub)), 0.01f);

		// Rewrites the seller's rows in place, so the next load counts every order as online.
		server.table("orders").stream().filter(row -> uid.equals(row.get("uid"))).forEach(row -> row.put("paytype", "1"));
		assertArrayEquals(new float[] { 100, 0 }, pie(loaded(hub)), 0.01f);
	}
}
