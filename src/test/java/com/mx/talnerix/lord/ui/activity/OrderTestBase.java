/*
 * Shared helpers for the order screen tests: they log in as a named account, reach the order list
 * or detail screen, read what the list holds, open the status popup and place orders on the test
 * server. Expected lists are built from the server's orders table in the order the screen should
 * show them. Every order placed and every account's gesture key from before its login are
 * recorded, and the @After method removes the orders and puts the keys back, so each test starts
 * from the seeded store.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.zendefen.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sellerserver.SellerServer;

/** Reaching the order screens as a user does, and orders that buyers place on the server. */
public abstract class OrderTestBase extends ServerTestBase {

	/**
	 * Running count that keeps each placed order's ocode distinct; it is static, so it keeps
	 * growing across tests.
	 */
	private static int placed;
	/** Orders placed in this test. */
	private final List<Map<String, Object>> created = new ArrayList<Map<String, Object>>();
	/** Accounts logged in with, and their gesture keys before (loginToHub sets one). */
	private static final Map<Map<String, Object>, Object> keys = new IdentityHashMap<Map<String, Object>, Object>();

	@After
	public void restoreTheStore() {
		// Runs after every test, passed or failed, so placed orders never enter a later test's
		// expected lists.
		server.table("orders").removeAll(created);
		for (Map.Entry<Map<String, Object>, Object> key : keys.entrySet()) {
			// Each account gets back the spass it had before its first login in this test; keys is
			// an IdentityHashMap, so two accounts with equal contents are still kept apart.
			key.getKey().put("spass", key.getValue());
		}
		// Cleared so the next test records keys afresh.
		keys.clear();
	}

	/**
	 * Logs in and opens the order list: through the mall home's orders tile (tab null), or with the
	 * intent a push opens it with (extra id).
	 */
	protected static ActivityController<OrderActivity> openOrders(String user, String tab) throws Exception {
		// Looks up the user's password; with no matching account it stays null and is passed on
		// unchanged.
		String password = null;
		for (Map<String, Object> account : server.table("accounts")) {
			if (account.get("user").equals(user)) {
				password = account.get("password").toString();
				// putIfAbsent keeps the key from before the first login, so a second openOrders in
				// the same test does not record the key that loginToHub set.
				keys.putIfAbsent(account, account.get("spass"));
			}
		}
		Activity hub = loginToHub(user, password);
		ActivityController<OrderActivity> controller;
		if (tab == null) {
			// The mall home comes from the guanli button and the orders entry is tapped by its
			// label; followController wraps the activity that entry starts.
			Activity mall = openBy(hub, R.id.guanli);
			tap(mall, R.string.dingdan);
			controller = followController(mall);
		} else {
			// Push route: the list is built directly with extra id set to the tab, and hub serves
			// only as the intent's context.
			controller = Robolectric.buildActivity(OrderActivity.class,
					new Intent(hub, OrderActivity.class).putExtra("id", tab)).setup();
		}
		waitLoaded(controller.get());
		return controller;
	}

	/** Waits until the screen's request has answered (its inline progress view is gone). */
	protected static void waitLoaded(Activity activity) throws InterruptedException {
		// Waits for null rather than a hidden view: the screen must take progress_lay out of its
		// view tree once the answer arrives.
		waitFor(() -> activity.findViewById(R.id.progress_lay) == null);
	}

	protected static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.order_listview);
	}

	/** The order numbers the list holds, top first. */
	protected static List<String> shownCodes(Activity list) {
		List<String> codes = new ArrayList<String>();
		ListAdapter adapter = listView(list).getAdapter();
		// Footer views are left out, and a list with no adapter yet yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount() - listView(list).getFooterViewsCount(); i++) {
			// Each item is read as a map; a missing ocode becomes the text "null".
			codes.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("ocode")));
		}
		return codes;
	}

	/** Scrolls the list to the order and returns its row as shown. */
	protected static View row(Activity list, String ocode) {
		ListView listView = listView(list);
		// Selecting the order and idling lays its row out as a child; children are then matched by
		// their order_num text, because child indexes are not adapter positions.
		listView.setSelection(shownCodes(list).indexOf(ocode));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < listView.getChildCount(); i++) {
			TextView number = (TextView) listView.getChildAt(i).findViewById(R.id.order_num);
			if (number != null && number.getText().toString().equals(ocode)) {
				return listView.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + ocode);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the order on the list and opens the detail screen that starts. */
	protected static OrderDetailActivity openDetail(Activity list, String ocode) throws Exception {
		// The row is clicked as the view the list shows, so the list screen must start the detail
		// from that click.
		row(list, ocode).performClick();
		OrderDetailActivity detail = (OrderDetailActivity) follow(list);
		waitLoaded(detail);
		return detail;
	}

	/** Taps the status and picks b1..b4 (statuses 0..3) in the menu that pops up. */
	protected static void pickStatus(Activity detail, int button) {
		detail.findViewById(R.id.order_status).performClick();
		// The menu is the latest popup the application has shown, so the status tap above must be
		// what opens it.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
	}

	/** The seller's orders in a status as the server keeps them, newest first. */
	protected static List<Map<String, Object>> stored(String uid, String status) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("orders")) {
			// uid and mstatus are compared as strings.
			if (row.get("uid").equals(uid) && row.get("mstatus").equals(status)) {
				rows.add(row);
			}
		}
		// Ids are compared as integers in descending order, so "20" comes before "9", which a text
		// sort would not do.
		rows.sort((a, b) -> Integer.parseInt(b.get("id").toString()) - Integer.parseInt(a.get("id").toString()));
		return rows;
	}

	protected static List<String> codes(List<Map<String, Object>> rows) {
		List<String> codes = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			codes.add(row.get("ocode").toString());
		}
		return codes;
	}

	/** An order a buyer places with the seller (removed again after the test). */
	protected Map<String, Object> placeOrder(String uid, String status) {
		Map<String, Object> good = new LinkedHashMap<String, Object>();
		good.put("name", "测试商品");
		good.put("pic", "/files/seed/h9-test.png");
		good.put("count", "1");
		good.put("description", "测试");
		good.put("jifen", "0");
		good.put("price", "20.00");
		good.put("dprice", "0");
		good.put("e_balance", "0");
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		// The id comes from the server's own counter for the orders table.
		order.put("id", server.nextId("orders"));
		order.put("uid", uid);
		// The ocode is "90000", then the running count, then System.nanoTime() modulo 100000: the
		// third order with a nanoTime ending in 12345 gets "90000312345".
		order.put("ocode", "90000" + (++placed) + System.nanoTime() % 100000);
		order.put("mstatus", status);
		order.put("paytype", "1");
		order.put("sum", "20.00");
		order.put("kd", "0.00");
		order.put("use", "0");
		order.put("get", "0");
		order.put("addtime", "2014-06-01 10:00");
		order.put("receiver", "赵六");
		order.put("address", "深圳市南山区");
		order.put("phone", "13600000004");
		order.put("description", "");
		// The goods go in a new ArrayList, so the list can still be changed.
		order.put("goods", new ArrayList<Object>(Arrays.asList(good)));
		server.table("orders").add(order);
		// Recorded so that restoreTheStore takes it out again.
		created.add(order);
		return order;
	}
}
