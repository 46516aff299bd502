/*
 * Tests the monthly charts: a day-by-day line of the seller's orders, registered customers or
 * published goods. The chart is chosen with the b1, b2 or b3 popup button, starts at the current
 * month, and left_btn steps back one month at a time. Each series has one point per day of the
 * month with x starting at 1, and rows are placed directly into the server.
 */
package com.mx.talnerix.lord.ui.activity.cartogramAc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.zendefen.R;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;

public class CartogramTwoActivityTest extends FinanceTestBase {

	/** Chooses a chart in the statistics popup (b1 orders, b2 registered customers, b3 goods published). */
	private static void choose(Activity screen, int button) {
		screen.findViewById(R.id.right2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		// Drains the main looper so the work queued by the click has run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static XYSeries chart(Activity screen) throws Exception {
		ViewGroup host = (ViewGroup) screen.findViewById(R.id.lay_l);
		// The chart is added once data arrives, so the test waits for lay_l to hold exactly one
		// view.
		waitFor(() -> host.getChildCount() == 1);
		return series(host.getChildAt(0));
	}

	@Test
	public void ordersPerDayOfTheMonthAndOfThePreviousOne() throws Exception {
		YearMonth month = YearMonth.now();
		Activity hub = hubOfNewSeller();
		order(month.atDay(1) + " 09:00:00", "1", "3", "10");
		order(month.atDay(1) + " 18:00:00", "2", "1", "10");
		order(month.atDay(3) + " 12:00:00", "1", "1", "10");
		order(month.minusMonths(1).atDay(5) + " 12:00:00", "1", "3", "10");
		Activity first = statistics(hub);
		choose(first, R.id.b1);
		Activity screen = follow(first);

		assertEquals("本月", text(screen, R.id.date));
		XYSeries orders = chart(screen);
		assertEquals("月订单数", orders.getTitle());
		int[] expected = new int[month.lengthOfMonth()];
		// The index is the day minus one: two orders on day 1 land at index 0 and one on day 3 at
		// index 2. Pay type and the third argument don't matter here.
		expected[0] = 2;
		expected[2] = 1;
		assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(ys(orders)));
		assertEquals(1.0, orders.getX(0), 0);

		screen.findViewById(R.id.left_btn).performClick();
		// A past month is labelled by YearMonth.toString in yyyy-MM form, where the current month
		// shows 本月.
		assertEquals(month.minusMonths(1).toString(), text(screen, R.id.date));
		XYSeries before = chart(screen);
		// One point per day of that month, 28 to 31 depending on the month; the order on day 5
		// lands at index 4.
		assertEquals(month.minusMonths(1).lengthOfMonth(), before.getItemCount());
		assertEquals(1, ys(before)[4]);
		assertEquals(1, java.util.Arrays.stream(ys(before)).sum());
	}

	@Test
	public void registeredCustomersChartFromThePopup() throws Exception {
		YearMonth month = YearMonth.now();
		Activity hub = hubOfNewSeller();
		customer(month.atDay(2).toString());
		customer(month.atDay(2).toString());
		customer(month.atEndOfMonth().toString());
		Activity first = statistics(hub);
		choose(first, R.id.b1);
		Activity screen = follow(first);
		chart(screen);
		// Stepping back before switching proves that choosing another chart returns to the current
		// month.
		screen.findViewById(R.id.left_btn).performClick();
		chart(screen);

		choose(screen, R.id.b2);
		assertEquals("本月", text(screen, R.id.date));
		XYSeries customers = chart(screen);
		assertEquals("月注册用户数", customers.getTitle());
		assertEquals(2, ys(customers)[1]);
		// The last day of the month maps to index length minus one.
		assertEquals(1, ys(customers)[month.lengthOfMonth() - 1]);
		assertEquals(3, java.util.Arrays.stream(ys(customers)).sum());
	}

	@Test
	public void goodsPublishedChartCountsTheSellersGoodsNotItsCustomers() throws Exception {
		YearMonth month = YearMonth.now();
		Activity hub = hubOfNewSeller();
		// A customer registered on day 1 must not count towards goods, so index 0 stays 0.
		customer(month.atDay(1).toString());
		for (String day : new String[] { "04", "04", "10" }) {
			Map<String, Object> goods = new LinkedHashMap<String, Object>();
			goods.put("id", server.nextId("mall_goods"));
			goods.put("uid", uid);
			// YearMonth.toString gives yyyy-MM, so addtime reads yyyy-MM-dd 10:00, with day 04 at
			// index 3 and day 10 at index 9.
			goods.put("addtime", month + "-" + day + " 10:00");
			server.table("mall_goods").add(goods);
		}
		Activity first = statistics(hub);
		choose(first, R.id.b3);
		Activity screen = follow(first);

		XYSeries goods = chart(screen);
		assertEquals("月产品发布数", goods.getTitle());
		assertEquals(0, ys(goods)[0]);
		assertEquals(2, ys(goods)[3]);
		assertEquals(1, ys(goods)[9]);
		assertEquals(3, java.util.Arrays.stream(ys(goods)).sum());
	}
}
