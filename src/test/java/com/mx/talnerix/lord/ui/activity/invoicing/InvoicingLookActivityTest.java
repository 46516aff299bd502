/*
 * Tests the restock query screen, which the invoicing home's bhcx tile opens. Each test seeds
 * products and stock for its own account, opens the screen, waits until the message view is
 * visible, and then checks the message and the list. The first test shows that only models whose
 * balance is strictly below their alarm level are listed.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;

public class InvoicingLookActivityTest extends InvoicingTestBase {

	/**
	 * openHome must run first: it logs in and sets home, which tap and follow then use. The cast
	 * holds only if the tile starts InvoicingLookActivity.
	 */
	private InvoicingLookActivity openLook() throws Exception {
		openHome();
		tap(home, R.string.bhcx);
		return (InvoicingLookActivity) follow(home);
	}

	@Test
	public void listsTheModelsBelowTheirAlarmLevel() throws Exception {
		account();
		String rice = product("大米", "5kg", "10kg");
		String oil = product("食用油", "5L");
		// Rice 5kg (1 under 3) and oil 5L (0 under 2) are low. Rice 10kg equals its alarm of 3 and
		// is left out, so a balance equal to the alarm does not count as low.
		stock(rice, "5kg", "1", "3");
		stock(rice, "10kg", "3", "3");
		stock(oil, "5L", "0", "2");
		InvoicingLookActivity look = openLook();
		TextView message = (TextView) look.findViewById(R.id.message);
		// The test waits on the message's visibility before reading either the message or the
		// list.
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(look.getString(R.string.bhcx), ((TextView) look.findViewById(R.id.title)).getText().toString());
		assertEquals(look.getString(R.string.invo_message1), message.getText().toString());
		ListView list = (ListView) look.findViewById(R.id.listview1);
		// Two low models give two rows, and the adapter also counts the footer, so the count is 3.
		assertEquals(3, list.getAdapter().getCount()); // two rows and the footer
		View row = shown(list, 0);
		assertEquals("大米", text(row, R.id.t1));
		assertEquals("5kg", text(row, R.id.t2));
		assertEquals("1", text(row, R.id.t3));
		assertEquals("3", text(row, R.id.t4));
		assertEquals("食用油", text(shown(list, 1), R.id.t1));
	}

	@Test
	public void saysSoWhenNothingNeedsRestocking() throws Exception {
		account();
		stock(product("大米", "5kg"), "5kg", "3", "3");
		InvoicingLookActivity look = openLook();
		TextView message = (TextView) look.findViewById(R.id.message);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(look.getString(R.string.invo_message2), message.getText().toString());
		// With nothing low, the list gets no adapter at all rather than an empty one.
		assertNull(((ListView) look.findViewById(R.id.listview1)).getAdapter());
	}
}
