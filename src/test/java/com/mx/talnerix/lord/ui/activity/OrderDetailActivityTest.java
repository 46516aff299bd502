/*
 * Tests the order detail screen opened from the list. It checks the fields filled from the OINFO
 * answer for a seeded order and the goods rows, including how a reused row resets. It also covers
 * changing status through the popup menu and the CSTATU request, and what the screen does when the
 * order is gone from the server. Status changes are checked on the screen and on the order map
 * that placeOrder returned, which the server changes in place.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderDetailActivityTest extends OrderTestBase {

	@Test
	public void tappingAnOrderShowsItsBuyerGoodsAndMoney() throws Exception {
		// demo-user's to-ship tab holds the seeded order 201405211020, whose server id is "20".
		OrderActivity list = openOrders("demo-user", "1").get();
		OrderDetailActivity detail = openDetail(list, "201405211020");
		// The detail request sends the order's id, not its ocode.
		assertEquals("20", lastCall("OINFO").get("id"));
		assertEquals(detail.getString(R.string.ddxx), text(detail, R.id.title));
		assertEquals("201405211020", text(detail, R.id.order_num));
		assertEquals("2014-05-21 16:20", text(detail, R.id.order_time));
		assertEquals(detail.getString(R.string.zbfh), text(detail, R.id.order_status));
		assertEquals("王五", text(detail, R.id.name));
		assertEquals("13700000003", text(detail, R.id.phone));
		assertEquals("广州市天河区体育西路1号", text(detail, R.id.address));
		// paytype "1" is online payment, as when the order comes from a search
		assertEquals(detail.getString(R.string.online_payment), text(detail, R.id.order_pay_way));
		// two decimals, not "￥64.750"
		assertEquals("￥5.00", text(detail, R.id.freight));
		// Goods 64.75 plus freight 5.00 give the 69.75 total.
		assertEquals("￥64.75", text(detail, R.id.order_price));
		assertEquals("￥69.75", text(detail, R.id.total_sum));
		// Points spent on the order and points it earns.
		assertEquals("300", text(detail, R.id.cost_integral));
		assertEquals("4", text(detail, R.id.total_integral_get));
		assertEquals("周末送货", text(detail, R.id.Leave_msg_text));
		// With a message left, no_text stays gone.
		assertEquals(View.GONE, detail.findViewById(R.id.no_text).getVisibility());

		ListView goods = (ListView) detail.findViewById(R.id.order_detial_listview);
		assertEquals(3, goods.getAdapter().getCount());
		// Rows are built straight from the adapter without a view to reuse; they are then passed
		// back as the view to reuse for other positions.
		View eggs = goods.getAdapter().getView(0, null, goods);
		assertEquals("农家土鸡蛋", text(eggs, R.id.goods_name));
		assertEquals("￥32.50", text(eggs, R.id.goods_price));
		assertEquals("￥36.00", text(eggs, R.id.goods_price_old));
		assertEquals(View.VISIBLE, eggs.findViewById(R.id.goods_price_old).getVisibility());
		assertEquals("3", text(eggs, R.id.goods_send_integral));
		assertEquals(View.VISIBLE, eggs.findViewById(R.id.send_integral_title).getVisibility());
		View umbrella = goods.getAdapter().getView(1, null, goods);
		assertEquals("2", text(umbrella, R.id.goods_num));
		assertEquals("150", text(umbrella, R.id.integral_price));
		assertEquals(View.VISIBLE, umbrella.findViewById(R.id.integral_price_title).getVisibility());
		assertEquals("￥9.90", text(umbrella, R.id.goods_price));
		// a row reused for another item shows that item's prices and points alone
		View reused = goods.getAdapter().getView(1, eggs, goods);
		assertEquals(View.GONE, reused.findViewById(R.id.goods_price_old).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.send_integral_title).getVisibility());
		// Row 2 built on the umbrella's view must hide the points-price title that the umbrella
		// showed.
		reused = goods.getAdapter().getView(2, umbrella, goods);
		assertEquals(View.GONE, reused.findViewById(R.id.integral_price_title).getVisibility());
		assertEquals("￥12.45", text(reused, R.id.goods_price));
	}

	@Test
	public void aNewStatusIsKeptAndTheOrderMovesToItsTab() throws Exception {
		// A to-ship order of uid "2"; b3 moves it to status "2".
		Map<String, Object> order = placeOrder("2", "1");
		String ocode = order.get("ocode").toString();
		OrderActivity list = openOrders("demo-user", "1").get();
		OrderDetailActivity detail = openDetail(list, ocode);
		pickStatus(detail, R.id.b3);
		waitFor(() -> detail.getString(R.string.fhz).equals(text(detail, R.id.order_status)));
		// The server's own map now holds the new status, and CSTATU named this order's id.
		assertEquals("2", order.get("mstatus"));
		assertEquals(order.get("id"), lastCall("CSTATU").get("id"));
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());

		// In the status "2" tab the same order reads fhz2, a different text from the detail's fhz.
		list.findViewById(R.id.b3).performClick();
		OrderActivity shipping = (OrderActivity) follow(list);
		waitLoaded(shipping);
		assertEquals(shipping.getString(R.string.fhz2), text(row(shipping, ocode), R.id.order_status));
	}

	@Test
	public void completingShowsDoneAndACompletedOrderOpensNoMenu() throws Exception {
		// An order in status "2"; b4 sets "3", shown in the detail as wc.
		Map<String, Object> order = placeOrder("2", "2");
		OrderActivity list = openOrders("demo-user", "2").get();
		OrderDetailActivity detail = openDetail(list, order.get("ocode").toString());
		pickStatus(detail, R.id.b4);
		waitFor(() -> detail.getString(R.string.wc).equals(text(detail, R.id.order_status)));
		assertEquals("3", order.get("mstatus"));

		OrderActivity completed = openOrders("demo-user", "3").get();
		// A seeded completed order reads wcjy in the detail.
		OrderDetailActivity done = openDetail(completed, "201405201019");
		assertEquals(done.getString(R.string.wcjy), text(done, R.id.order_status));
		// The latest popup is compared by identity, because an earlier step of this test has
		// already shown one; a tap that opened a menu would replace it.
		PopupWindow earlier = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		done.findViewById(R.id.order_status).performClick();
		assertSame(earlier, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void anOrderGoneFromTheServerToastsFailureThenNoOrder() throws Exception {
		Map<String, Object> order = placeOrder("2", "2");
		String ocode = order.get("ocode").toString();
		OrderActivity list = openOrders("demo-user", "2").get();
		OrderDetailActivity detail = openDetail(list, ocode);
		// Removing the order behind the open screen makes the change fail: shibai is toasted and
		// the status text stays fhz.
		server.table("orders").remove(order);
		pickStatus(detail, R.id.b4);
		waitFor(() -> detail.getString(R.string.shibai).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(detail.getString(R.string.fhz), text(detail, R.id.order_status));
		detail.findViewById(R.id.back).performClick();

		// Opened again, the detail finds no order, toasts nhmydd and leaves order_num blank.
		OrderDetailActivity again = openDetail(list, ocode);
		waitFor(() -> again.getString(R.string.nhmydd).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(again, R.id.order_num));
		// with no order loaded the status opens no menu
		PopupWindow earlier = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		again.findViewById(R.id.order_status).performClick();
		assertSame(earlier, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
