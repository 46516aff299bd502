/*
 * Exercises the order list screen through OrderTestBase: opening it from the mall home or the way
 * a push does, switching tabs, paging at the end and refreshing by pulling down. Expected lists
 * come from stored(), the server's rows sorted newest first, and the subList(0, 10) checks show
 * that a page holds ten orders. scrollToEnd and pullDown reproduce the gestures the screen reacts
 * to, since setSelection alone reports no scroll state and performs no drag. Each test waits on
 * the list's contents before checking the requests the server recorded.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import sellerserver.SellerServer;

public class OrderActivityTest extends OrderTestBase {

	/** Scrolls to the footer and lets the list come to rest there, as a fling to the end does. */
	private static void scrollToEnd(OrderActivity list) {
		ListView listView = listView(list);
		// The last position is the footer; idling the main looper lets the layout settle before
		// the listener is told the list has stopped.
		listView.setSelection(listView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection reports no scroll state, so the screen's own listener is read from the
		// ListView's private field and given SCROLL_STATE_IDLE by hand.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(listView, "mOnScrollListener");
		listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down well past its header and lets go. */
	private static void pullDown(OrderActivity list) {
		// The list is brought to its top first, so the drag below starts with the header in reach.
		listView(list).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = list.findViewById(R.id.main_pull_refresh_view);
		long now = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate at x 50: down at 10, a small move to 60, a
		// long move to 1500 and release there, so the drag runs far past the header's height.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } };
		for (int[] move : moves) {
			// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; every
			// event shares one timestamp.
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 50, move[1], 0));
		}
	}

	@Test
	public void mallHomeOpensTheCompletedOrders() throws Exception {
		// A null tab goes through the mall home's orders tile, which opens the completed orders,
		// status "3".
		OrderActivity list = openOrders("shop-demo", null).get();
		List<Map<String, Object>> completed = stored("1", "3");
		assertEquals(list.getString(R.string.dingdan), text(list, R.id.title));
		assertEquals(list.getResources().getColor(R.color.orange3), ((Button) list.findViewById(R.id.b1)).getCurrentTextColor());
		SellerServer.Call call = lastCall("ORDER");
		assertTrue(call.path.endsWith("/order/index"));
		// The request names the status and the seller's uid; it matches b1 being the highlighted
		// tab.
		assertEquals("3", call.get("status"));
		assertEquals("1", call.get("uid"));
		// Only the first page of ten shows at first, in the same newest-first order as stored().
		assertEquals(codes(completed).subList(0, 10), shownCodes(list));

		Map<String, Object> first = completed.get(0);
		View row = row(list, first.get("ocode").toString());
		assertEquals(list.getString(R.string.wcdd), text(row, R.id.order_status));
		// The sum is shown after ￥ with exactly two decimals; BigDecimal keeps the stored text
		// exact before formatting, so "20" would show as "￥20.00".
		assertEquals("￥" + new DecimalFormat("0.00").format(new BigDecimal(first.get("sum").toString())), text(row, R.id.price));
		assertEquals(first.get("addtime"), text(row, R.id.time));
	}

	@Test
	public void pushOpensTheToShipTabAndTabsReopenTheListWithTheirStatus() throws Exception {
		// A tab of "1" opens the list the way a push does, with extra id "1", and highlights b2.
		OrderActivity list = openOrders("shop-demo", "1").get();
		assertEquals(list.getResources().getColor(R.color.orange3), ((Button) list.findViewById(R.id.b2)).getCurrentTextColor());
		// Here the whole stored to-ship list is compared, so it must fit in one page.
		assertEquals(codes(stored("1", "1")), shownCodes(list));
		String firstCode = shownCodes(list).get(0);
		assertEquals(list.getString(R.string.send_the_goods), text(row(list, firstCode), R.id.order_status));

		int[] tabs = { R.id.b1, R.id.b2, R.id.b3, R.id.b4 };
		String[] statuses = { "3", "1", "2", "0" };
		// Every tab, including b2 which is already shown, finishes this screen and starts a new
		// one whose id extra is its status: b1 "3", b2 "1", b3 "2", b4 "0".
		for (int i = 0; i < tabs.length; i++) {
			list.findViewById(tabs[i]).performClick();
			assertTrue(list.isFinishing());
			assertEquals(statuses[i], shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		}
		// The loop only read the intents; b4 is tapped again and followed so that the status "0"
		// list is actually loaded.
		list.findViewById(R.id.b4).performClick();
		OrderActivity invalid = (OrderActivity) follow(list);
		waitLoaded(invalid);
		assertEquals(codes(stored("1", "0")), shownCodes(invalid));
		assertEquals(invalid.getString(R.string.wxdd), text(row(invalid, shownCodes(invalid).get(0)), R.id.order_status));
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilNoneAreLeftAndPullingDownStartsAgain() throws Exception {
		OrderActivity list = openOrders("shop-demo", null).get();
		List<Map<String, Object>> all = stored("1", "3");
		// Each pass scrolls to the end and waits for the list to grow; the request must be a DOWN
		// page keyed by the last order shown before, so with ten shown it carries the id of
		// all.get(9).
		while (shownCodes(list).size() < all.size()) {
			int shown = shownCodes(list).size();
			scrollToEnd(list);
			waitFor(() -> shownCodes(list).size() > shown);
			assertEquals("DOWN", lastCall("ORDER").get("action"));
			assertEquals(all.get(shown - 1).get("id"), lastCall("ORDER").get("id"));
		}
		assertEquals(codes(all), shownCodes(list));
		// Once every order is shown, one more scroll brings up noGoods with its text, and another
		// sends no ORDER request at all.
		View noMore = list.findViewById(R.id.noGoods);
		scrollToEnd(list);
		waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(list.getString(R.string.yjmygdddl), text(list, R.id.noGoods));
		int calls = calls("ORDER");
		scrollToEnd(list);
		assertEquals(calls, calls("ORDER"));

		// A new completed order makes the refresh visible: pulling down must show it, reload the
		// first ten only and hide noGoods again.
		Map<String, Object> placed = placeOrder("1", "3");
		pullDown(list);
		waitFor(() -> shownCodes(list).contains(placed.get("ocode")));
		assertEquals(codes(stored("1", "3")).subList(0, 10), shownCodes(list));
		assertEquals(View.GONE, noMore.getVisibility());
	}

	@Test
	public void anEmptyTabShowsNoOrders() throws Exception {
		// clerk's status "2" tab has no orders, so the list holds nothing and no_order is shown.
		OrderActivity list = openOrders("clerk", "2").get();
		assertEquals(0, shownCodes(list).size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_order).getVisibility());
	}

	/** After a status change the list that comes back still pages and refreshes. */
	@Test
	public void afterAStatusChangeTheListStillPagesAndRefreshes() throws Exception {
		// Eleven extra to-ship orders for uid "2" ensure that more than one page remains after an
		// order leaves the tab.
		for (int i = 0; i < 11; i++) {
			placeOrder("2", "1");
		}
		ActivityController<OrderActivity> controller = openOrders("demo-user", "1");
		OrderActivity list = controller.get();
		String moved = shownCodes(list).get(0);
		OrderDetailActivity detail = openDetail(list, moved);
		// The list is stopped while the detail is in front and restarted once the detail finishes,
		// so the reload on return is what gets tested.
		controller.pause().stop();
		pickStatus(detail, R.id.b3);
		// Picking b3 sets status 2, which the detail shows as fhz.
		waitFor(() -> detail.getString(R.string.fhz).equals(text(detail, R.id.order_status)));
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
		controller.restart().resume();
		waitLoaded(list);

		// After the restart the list must show the first ten orders still to ship, without the one
		// that moved.
		List<String> toShip = codes(stored("2", "1"));
		assertEquals(toShip.subList(0, 10), shownCodes(list));
		assertFalse(shownCodes(list).contains(moved));
		scrollToEnd(list);
		// One scroll loads a single page, so the list grows to 20 orders, or to the total if fewer
		// remain.
		waitFor(() -> shownCodes(list).size() == Math.min(20, toShip.size()));
		assertEquals(toShip.subList(0, shownCodes(list).size()), shownCodes(list));

		Map<String, Object> placed = placeOrder("2", "1");
		pullDown(list);
		waitFor(() -> shownCodes(list).contains(placed.get("ocode")));
		assertEquals(codes(stored("2", "1")).subList(0, 10), shownCodes(list));
	}
}
