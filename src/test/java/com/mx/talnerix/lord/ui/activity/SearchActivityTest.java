/*
 * Drives the order search screen end to end: each test logs in, opens the order list, taps its
 * search box and types an order number. It then checks the ORDER request, the toasts, the detail
 * screen that opens, and the search history kept in preferences as a JSON array under "search".
 * History entries go in newest first, and a number already stored is not added again.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SearchActivityTest extends OrderTestBase {

	@Before
	public void newProcess() {
		// A static value, so it would carry over from one test to the next; clearing it makes
		// every test start with no search value set.
		Database.SEARCH_VAULE = null;
	}

	/** Logs in, opens the order list and taps its search box. */
	private static SearchActivity openSearch() throws Exception {
		OrderActivity list = openOrders("demo-user", null).get();
		list.findViewById(R.id.edit).performClick();
		return (SearchActivity) follow(list);
	}

	/**
	 * Sets the text in the search field exactly as given and presses the search button, so
	 * trimming and blank checks are left to the screen.
	 */
	private static void search(SearchActivity search, String number) {
		((EditText) search.findViewById(R.id.search_edit)).setText(number);
		search.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void aNumberOpensItsOrder() throws Exception {
		SearchActivity search = openSearch();
		// The padded number is sent and stored as "201405211020", so the screen trims it before
		// both the request and the history.
		search(search, " 201405211020 ");
		OrderDetailActivity detail = (OrderDetailActivity) follow(search);
		assertTrue(lastCall("ORDER").path.endsWith("/Cus"));
		assertEquals("201405211020", lastCall("ORDER").get("order_code"));
		assertEquals("201405211020", text(detail, R.id.order_num));
		assertEquals(detail.getString(R.string.zbfh), text(detail, R.id.order_status));
		// the same pay way as when the order is opened from the list
		assertEquals(detail.getString(R.string.online_payment), text(detail, R.id.order_pay_way));
		assertEquals("￥64.75", text(detail, R.id.order_price));
		assertEquals(3, ((ListView) detail.findViewById(R.id.order_detial_listview)).getAdapter().getCount());
		assertEquals("[\"201405211020\"]", pref("search"));
	}

	@Test
	public void emptyTextOrAnotherSellersNumberToasts() throws Exception {
		SearchActivity search = openSearch();
		// Counted before the blank search so the next assertion can prove that no ORDER request
		// went out for it.
		int calls = calls("ORDER");
		search(search, "   ");
		assertEquals(search.getString(R.string.enter_the_text), ShadowToast.getTextOfLatestToast());
		assertEquals(calls, calls("ORDER"));
		// shop-demo's order: the server has none with that number for this seller and answers 1001 (无该订单)
		search(search, "201405021001");
		waitFor(() -> search.getString(R.string.wgdd).equals(ShadowToast.getTextOfLatestToast()));
		// A failed lookup starts no activity, so the screen stays on search.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void historyKeepsNewNumbersInFrontAndCanBeCleared() throws Exception {
		PreferenceHelper.getMyPreference().getEditor().putString("search", "[\"111\",\"222\"]").commit();
		SearchActivity search = openSearch();
		// searching before the input was tapped keeps the stored history
		search(search, "201405211020");
		follow(search);
		// The found number goes before the two stored ones: ["111","222"] becomes
		// ["201405211020","111","222"].
		assertEquals("[\"201405211020\",\"111\",\"222\"]", pref("search"));
		search(search, "222");
		waitFor(() -> search.getString(R.string.wgdd).equals(ShadowToast.getTextOfLatestToast()));
		// "222" is already stored and its lookup fails, so the history keeps the same three
		// entries in the same order.
		assertEquals("[\"201405211020\",\"111\",\"222\"]", pref("search"));

		search.findViewById(R.id.search_edit).performClick();
		ListView history = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Idling the main looper lets the list lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Four rows: the three stored numbers and, at index 3, the row that clears the history.
		assertEquals(4, history.getChildCount());
		int calls = calls("ORDER");
		// Position 1 is "111" because index 0 holds the number searched last; tapping it fills the
		// field and searches again.
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertEquals("111", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
		waitFor(() -> calls("ORDER") == calls + 1);
		assertEquals("111", lastCall("ORDER").get("order_code"));

		history.getChildAt(3).performClick();
		// Clearing stores an empty string, not an empty JSON array, and hides the list.
		assertEquals("", pref("search"));
		assertEquals(View.GONE, history.getVisibility());
	}

	/** A status change on a searched order names that order. */
	@Test
	public void aSearchedOrderCanChangeItsStatus() throws Exception {
		Map<String, Object> order = placeOrder("2", "1");
		SearchActivity search = openSearch();
		search(search, order.get("ocode").toString());
		OrderDetailActivity detail = (OrderDetailActivity) follow(search);
		pickStatus(detail, R.id.b3);
		waitFor(() -> detail.getString(R.string.fhz).equals(text(detail, R.id.order_status)));
		// The CSTATU request names the placed order by its id, not by its ocode.
		assertEquals(order.get("id"), lastCall("CSTATU").get("id"));
		assertEquals("2", order.get("mstatus"));
	}
}
