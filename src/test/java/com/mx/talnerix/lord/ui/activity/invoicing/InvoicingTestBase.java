/*
 * Shared helpers for invoicing screen tests. They create an account, write rows straight into the
 * server's invo_names and invo_stock tables, log in, open the invoicing home, drive the stock
 * forms and their popups, and read the tables back filtered by the test's uid. account must come
 * before product and stock, because every seeded row is stamped with uid and stock looks a model
 * up by pid and name; openHome creates an account itself if none exists. The view helpers read
 * adapters and dialogs directly and idle the main looper wherever the app posts work.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sellerserver.SellerServer;

/**
 * Each test logs in with an account of its own, so the store's invoicing rows of that uid are the
 * test's only, and reaches the invoicing home through the hub's 进销存 tile.
 */
abstract class InvoicingTestBase extends ServerTestBase {

	/**
	 * Set by account(). rows, row and sent call uid.equals, so they throw NullPointerException if
	 * no account was made first.
	 */
	protected String uid;
	/**
	 * Set by openHome and kept so tests can drive the home's lifecycle.
	 */
	protected ActivityController<InvoicingHomeActivity> homeController;
	protected InvoicingHomeActivity home;

	/** A new account of the test's own (uid). */
	protected void account() {
		// Basing the number on the accounts table's size gives a uid no earlier call gave while
		// that table grows. With 3 accounts, for example, the uid is "120003" and the login is
		// "stock-120003".
		uid = String.valueOf(120000 + server.table("accounts").size());
		account("stock-" + uid, uid);
	}

	/**
	 * Logs in (loginToHub) and taps the hub's 进销存 tile (CircleActivity.jinxiaocun); opens the
	 * screen it starts, with that intent. The phone has an accelerometer.
	 */
	protected InvoicingHomeActivity openHome() throws Exception {
		if (uid == null) {
			account();
		}
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Database.CHANGE is static, so it is cleared here; otherwise a value left by an earlier
		// test would carry into this one.
		Database.CHANGE = false;
		Activity hub = loginToHub("stock-" + uid, "123456");
		hub.findViewById(R.id.shangquan).performClick();
		// Robolectric only records the intent the hub started, so it is taken from the hub's
		// shadow and built into a new controller here.
		Intent started = shadowOf(hub).getNextStartedActivity();
		homeController = Robolectric.buildActivity(InvoicingHomeActivity.class, started).setup();
		home = homeController.get();
		return home;
	}

	protected static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Adds a product of this account with its models (as ADDPRO stores them); returns its pid. */
	protected String product(String name, String... models) {
		// A product is a names row under parent "0". Its models are rows whose pid is the
		// product's id, which is how stock later finds them by name.
		String pid = addName("0", name);
		for (String model : models) {
			addName(pid, model);
		}
		return pid;
	}

	private String addName(String pid, String name) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("invo_names"));
		row.put("uid", uid);
		row.put("pid", pid);
		row.put("name", name);
		server.table("invo_names").add(row);
		// The id is returned as a string, because product's callers pass it back as the pid that
		// stock and row compare with equals.
		return row.get("id").toString();
	}

	/** Puts a product's model in stock, as earlier stock-ins would have. */
	protected void stock(String pid, String model, String balance, String alarm) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", server.nextId("invo_stock"));
		row.put("uid", uid);
		row.put("pid", pid);
		// The model's id comes from the names row with this pid and name. An unknown model makes
		// row return null, and this line then throws NullPointerException.
		row.put("mid", row("invo_names", "pid", pid, "name", model).get("id"));
		row.put("balance", balance);
		row.put("alarm", alarm);
		server.table("invo_stock").add(row);
	}

	/** How many requests of that name this account sent. */
	protected int sent(String request) {
		int n = 0;
		for (SellerServer.Call call : server.calls) {
			// Only calls carrying this test's uid are counted, so requests sent under other
			// accounts are ignored.
			if (call.request.equals(request) && uid.equals(call.get("uid"))) {
				n++;
			}
		}
		return n;
	}

	/** This account's rows of a table. */
	protected List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table(table)) {
			if (uid.equals(row.get("uid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** This account's row of a table with the two field values. */
	protected Map<String, Object> row(String table, String field, String value, String field2, String value2) {
		for (Map<String, Object> row : rows(table)) {
			// Both values are compared with equals, so a string value matches only a string field.
			// The first match in table order is returned, or null if none.
			if (value.equals(row.get(field)) && value2.equals(row.get(field2))) {
				return row;
			}
		}
		return null;
	}

	/** The row view a list shows at a position (its adapter's view, as the list draws it). */
	protected static View shown(ListView list, int position) {
		// Passing null as the recycled view makes the adapter build a fresh row on every call.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts of a view group's TextViews in order, e.g. a product group of the products screen. */
	protected static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				texts.add(((TextView) child).getText().toString());
			}
		}
		return texts;
	}

	/** The names a popup (product or model list) offers, once it has them. */
	protected static List<String> offered(PopupWindow popup) {
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview1);
		List<String> names = new ArrayList<String>();
		// The adapter is checked on each round, so the result is an empty list while the popup has
		// no adapter yet; pick polls on that.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i).toString());
		}
		return names;
	}

	/** Taps a name in a popup's list, waiting for the list to load. */
	protected static void pick(PopupWindow popup, String name) throws InterruptedException {
		// Poll until the name is offered, then click the row at its index, passing the position as
		// both the position and the id.
		waitFor(() -> offered(popup).contains(name));
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview1);
		int position = offered(popup).indexOf(name);
		list.performItemClick(shown(list, position), position, position);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks a date in the form's date dialog (month 1-12). */
	protected static void pickDate(InvoicingInActivity form, int year, int month, int day) {
		form.findViewById(R.id.t7).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so a month of 3 here is passed as 2.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the date callback runs before the helper
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest toast, once the ones posted (GalleryAppImpl.toast) are shown. */
	protected static String toast() {
		// Posted toasts show only after the main looper idles, so reading without idling could
		// miss the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the stock in/out form as a user does: product and model from the popups, the fields, total by 计算, the date. */
	protected static void fill(InvoicingInActivity form, String product, String model, String number, String alarm)
			throws InterruptedException {
		// The product is picked before the model. The total comes from the jisuan button only
		// after e3, e4 and the quantity in e5 are typed. The date and the alarm in e8 follow.
		form.findViewById(R.id.btn_list).performClick();
		pick(form.invoPopupWindow, product);
		form.findViewById(R.id.btn_list2).performClick();
		pick(form.invoPopupWindow2, model);
		type(form, R.id.e3, "袋");
		type(form, R.id.e4, "30");
		type(form, R.id.e5, number);
		tap(form, R.string.jisuan);
		pickDate(form, 2024, 3, 5);
		type(form, R.id.e8, alarm);
	}
}
