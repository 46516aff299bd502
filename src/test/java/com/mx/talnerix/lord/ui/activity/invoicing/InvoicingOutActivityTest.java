/*
 * Tests the stock-out form, which the home's chuku tile opens. It is an InvoicingOutActivity, and
 * the cast shows it is assignable to InvoicingInActivity, so the shared fill helper drives it. A
 * successful stock-out writes a log row, lowers the balance, and shows a warning when the new
 * balance falls below the alarm; closing that warning finishes the form. A refused stock-out
 * toasts the server's message and leaves the stock, the log and the form as they were.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InvoicingOutActivityTest extends InvoicingTestBase {

	private InvoicingInActivity openForm() throws Exception {
		openHome();
		tap(home, R.string.chuku);
		return (InvoicingInActivity) follow(home);
	}

	@Test
	public void stockOutLowersTheStockAndWarnsBelowTheAlarmLevel() throws Exception {
		account();
		String rice = product("大米", "5kg");
		// Balance 10 with alarm 8: taking out 4 leaves 6, which is below 8, so the warning dialog
		// must appear.
		stock(rice, "5kg", "10", "8");
		InvoicingInActivity form = openForm();
		assertEquals(InvoicingOutActivity.class, form.getClass());
		assertEquals(form.getString(R.string.chuku), ((TextView) form.findViewById(R.id.title)).getText().toString());
		fill(form, "大米", "5kg", "4", "8");
		tap(form, R.string.tijiao);
		waitFor(() -> form.getString(R.string.ckcg).equals(toast()));
		assertEquals("2", rows("invo_log").get(0).get("type"));
		// The stock row is found by pid and alarm, so the alarm typed in the form (8) must match
		// the seeded one for the row to be found.
		assertEquals("6", row("invo_stock", "pid", rice, "alarm", "8").get("balance"));

		// 6 is below the alarm level 8: the warning stays until closed, then the form closes
		Dialog warn = ShadowDialog.getLatestDialog();
		assertTrue(warn.isShowing());
		assertEquals("大米", ((TextView) warn.findViewById(R.id.t1)).getText().toString());
		assertEquals("5kg", ((TextView) warn.findViewById(R.id.t2)).getText().toString());
		assertEquals("6", ((TextView) warn.findViewById(R.id.t3)).getText().toString());
		// Before the dialog is closed the form is not finishing; only the close button ends it.
		assertFalse(form.isFinishing());
		warn.findViewById(R.id.close).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void takingOutMoreThanTheStockToastsTheServersMessageAndKeepsTheForm() throws Exception {
		account();
		String rice = product("大米", "5kg");
		// Balance 3 and a request for 5: the server refuses, and the toast shows its message,
		// which carries the current balance 3.
		stock(rice, "5kg", "3", "1");
		InvoicingInActivity form = openForm();
		fill(form, "大米", "5kg", "5", "1");
		tap(form, R.string.tijiao);
		waitFor(() -> "库存不足，现有库存 3".equals(toast()));
		assertFalse(form.isFinishing());
		// The refusal leaves the balance at 3 and writes no log row.
		assertEquals("3", row("invo_stock", "pid", rice, "alarm", "1").get("balance"));
		assertTrue(rows("invo_log").isEmpty());
	}

	/** A refused stock-out of a model never stocked in leaves 补货查询 listing the low models. */
	@Test
	public void aRefusedStockOutOfAnUnstockedModelKeepsTheRestockList() throws Exception {
		account();
		String rice = product("大米", "5kg", "10kg");
		// Only 5kg is stocked (1 under alarm 3). 10kg has no stock row, so the refusal for it
		// reports a balance of 0.
		stock(rice, "5kg", "1", "3");
		InvoicingInActivity form = openForm();
		fill(form, "大米", "10kg", "2", "1");
		tap(form, R.string.tijiao);
		waitFor(() -> "库存不足，现有库存 0".equals(toast()));
		// The form is finished by hand to get back to home. The restock list must still show
		// invo_message1 with the 5kg row, not the nothing-low message.
		form.finish();

		tap(home, R.string.bhcx);
		InvoicingLookActivity look = (InvoicingLookActivity) follow(home);
		TextView message = (TextView) look.findViewById(R.id.message);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(look.getString(R.string.invo_message1), message.getText().toString());
		assertEquals("5kg", text(shown((ListView) look.findViewById(R.id.listview1), 0), R.id.t2));
	}
}
