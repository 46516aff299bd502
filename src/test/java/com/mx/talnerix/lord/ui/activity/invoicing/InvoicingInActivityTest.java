/*
 * Tests the stock-in form opened from the invoicing home. Product and model are picked from two
 * popups; unit, price, number and total are typed; and a date is picked. Submitting runs the
 * checks in form order before ADDINOUT is sent. A successful submit raises the model's balance in
 * invo_stock, logs the movement in invo_log and finishes the form, after which the home list
 * reloads. The price keeps at most two decimals, and jisuan fills the total with price times
 * number.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class InvoicingInActivityTest extends InvoicingTestBase {

	private InvoicingInActivity openForm() throws Exception {
		openHome();
		tap(home, R.string.ruku);
		return (InvoicingInActivity) follow(home);
	}

	private static String error(InvoicingInActivity form, int id) {
		// Returns null when the field has no error, so a passing check can be asserted too.
		CharSequence error = ((EditText) form.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void stockInStoresItRaisesTheStockAndTheLogShowsIt() throws Exception {
		account();
		String rice = product("大米", "5kg", "10kg");
		stock(rice, "10kg", "6", "2");
		InvoicingInActivity form = openForm();
		assertEquals(form.getString(R.string.ruku), ((TextView) form.findViewById(R.id.title)).getText().toString());
		// Takes the home screen to the background while the form covers it, so it can be restarted
		// later.
		homeController.pause().stop();

		fill(form, "大米", "10kg", "4", "2");
		// The total field already reads 120, the logged price of 30 times the number 4.
		assertEquals("120", ((EditText) form.findViewById(R.id.e6)).getText().toString());
		assertEquals(form.getString(R.string.fsrq) + "2024-03-05", ((TextView) form.findViewById(R.id.t7)).getText().toString());
		tap(form, R.string.tijiao);
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.rkcg), toast());
		// The stock row for 10kg had a balance of 6; adding 4 gives 10, and the alarm level of 2
		// stays.
		Map<String, Object> stock = row("invo_stock", "pid", rice, "balance", "10");
		assertEquals("2", stock.get("alarm"));
		Map<String, Object> logged = rows("invo_log").get(0);
		// A stock-in is logged with type "1" and the new balance, 10, not the amount added.
		assertEquals(Arrays.asList("1", "4", "10", "袋", "30", "120", "2024-03-05"), Arrays.asList(logged.get("type"),
				logged.get("number"), logged.get("balance"), logged.get("unit"), logged.get("price"), logged.get("total"), logged.get("time")));

		// back on the home screen the log reloads
		homeController.restart().resume();
		ListView list = (ListView) home.findViewById(R.id.listview1);
		// Two rows once the list reloads, with the new movement first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = shown(list, 0);
		assertEquals("大米", text(row, R.id.t1));
		assertEquals("10kg", text(row, R.id.t2));
		assertEquals("4", text(row, R.id.t3));
	}

	@Test
	public void checksRunInFormOrderAndSendNothingUntilAllPass() throws Exception {
		account();
		product("大米", "5kg");
		InvoicingInActivity form = openForm();
		// Opening the model popup before a product is picked only shows a toast.
		form.findViewById(R.id.btn_list2).performClick();
		assertEquals(form.getString(R.string.choose_name), toast());
		tap(form, R.string.tijiao);
		assertEquals(form.getString(R.string.spmcbnwk), toast());
		form.findViewById(R.id.btn_list).performClick();
		pick(form.invoPopupWindow, "大米");
		tap(form, R.string.tijiao);
		// Each check shows a toast or marks a field and stops, so no later check runs until the
		// earlier field is set.
		assertEquals(form.getString(R.string.spxhbnwk), toast());
		form.findViewById(R.id.btn_list2).performClick();
		pick(form.invoPopupWindow2, "5kg");
		int[] fields = { R.id.e3, R.id.e4, R.id.e5, R.id.e6 };
		int[] errors = { R.string.dwbnwk, R.string.djbnwk, R.string.slbnwk, R.string.zjbnwk };
		for (int i = 0; i < fields.length; i++) {
			tap(form, R.string.tijiao);
			assertEquals(form.getString(errors[i]), error(form, fields[i]));
			// Filling the field with "2" lets the next submit reach the following check: e3, e4,
			// e5 and e6 in turn.
			type(form, fields[i], "2");
		}
		tap(form, R.string.tijiao);
		assertEquals(form.getString(R.string.rqbnwk), toast());
		pickDate(form, 2024, 3, 5);
		tap(form, R.string.tijiao);
		// Even the last field's error blocks sending, so no ADDINOUT goes out and the form stays
		// open.
		assertEquals(form.getString(R.string.yjsbnwk), error(form, R.id.e8));
		assertEquals(0, sent("ADDINOUT"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void priceKeepsTwoDecimalsAndTotalIsPriceTimesNumber() throws Exception {
		InvoicingInActivity form = openForm();
		tap(form, R.string.jisuan);
		assertEquals(form.getString(R.string.djbnwk), error(form, R.id.e4));
		// a lone decimal point is no price yet
		type(form, R.id.e4, ".");
		type(form, R.id.e5, "3");
		tap(form, R.string.jisuan);
		assertEquals(form.getString(R.string.djbnwk), error(form, R.id.e4));
		// With no valid price, the total is left empty.
		assertEquals("", ((EditText) form.findViewById(R.id.e6)).getText().toString());
		type(form, R.id.e5, "");
		type(form, R.id.e4, "12.505");
		// A third decimal is dropped as it is typed, so 12.505 reads 12.50.
		assertEquals("12.50", ((EditText) form.findViewById(R.id.e4)).getText().toString());
		tap(form, R.string.jisuan);
		assertEquals(form.getString(R.string.slbnwk), error(form, R.id.e5));
		type(form, R.id.e5, "3");
		tap(form, R.string.jisuan);
		// 12.50 times 3 gives 37.50, written with two decimals.
		assertEquals("37.50", ((EditText) form.findViewById(R.id.e6)).getText().toString());
	}

	@Test
	public void modelPopupOffersOnlyThePickedProductsModels() throws Exception {
		account();
		product("大米", "5kg", "10kg");
		product("食盐");
		product("食用油", "5L");
		InvoicingInActivity form = openForm();
		form.findViewById(R.id.btn_list).performClick();
		pick(form.invoPopupWindow, "大米");
		form.findViewById(R.id.btn_list2).performClick();
		assertEquals(Arrays.asList("5kg", "10kg"), offered(form.invoPopupWindow2));
		pick(form.invoPopupWindow2, "5kg");

		// a product without models after one with models: none offered, so it cannot be sent
		form.findViewById(R.id.btn_list).performClick();
		pick(form.invoPopupWindow, "食盐");
		// Picking another product clears the chosen model, and the button shows xzspxh again.
		assertEquals(form.getString(R.string.xzspxh), ((TextView) form.findViewById(R.id.btn_list2)).getText().toString());
		form.findViewById(R.id.btn_list2).performClick();
		// 食盐 has no models, so the popup is empty and no model can be picked.
		assertEquals(Collections.emptyList(), offered(form.invoPopupWindow2));

		form.findViewById(R.id.btn_list).performClick();
		pick(form.invoPopupWindow, "食用油");
		form.findViewById(R.id.btn_list2).performClick();
		assertEquals(Arrays.asList("5L"), offered(form.invoPopupWindow2));
		pick(form.invoPopupWindow2, "5L");
		assertEquals("5L", ((TextView) form.findViewById(R.id.btn_list2)).getText().toString());
	}
}
