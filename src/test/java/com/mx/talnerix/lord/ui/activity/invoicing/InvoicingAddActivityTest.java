/*
 * Tests the invoicing product screen, which shows the products from invo_names as groups in
 * addLay, each with its name in txt and its models in addlay2. Adding with a new product name
 * creates a group, a product row with pid "0" and a model row under it; an existing name only adds
 * the model. Tapping a name opens a rename dialog. Blank names are refused with the spmcbnwk
 * error, and no ADDPRO or SPRO is sent.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class InvoicingAddActivityTest extends InvoicingTestBase {

	private InvoicingAddActivity openAdd() throws Exception {
		openHome();
		tap(home, R.string.spgl);
		return (InvoicingAddActivity) follow(home);
	}

	private static LinearLayout groups(InvoicingAddActivity add) {
		return (LinearLayout) add.findViewById(R.id.addLay);
	}

	private static String product(InvoicingAddActivity add, int group) {
		return text(groups(add).getChildAt(group), R.id.txt);
	}

	private static List<String> models(InvoicingAddActivity add, int group) {
		return texts((ViewGroup) groups(add).getChildAt(group).findViewById(R.id.addlay2));
	}

	/** Taps a product or model name and types the new name in the dialog that opens. */
	private static Dialog rename(View name, String newName) {
		// Clicking the name view opens the dialog, and the latest dialog is taken to be the one
		// just shown.
		name.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText(newName);
		dialog.findViewById(R.id.yes).performClick();
		return dialog;
	}

	@Test
	public void listsProductsAndAddsAProductOrAModelUnderIt() throws Exception {
		account();
		product("大米", "5kg");
		InvoicingAddActivity add = openAdd();
		// Products load asynchronously, so the test waits for the group before reading it.
		waitFor(() -> groups(add).getChildCount() == 1);
		assertEquals("大米", product(add, 0));
		assertEquals(Arrays.asList("5kg"), models(add, 0));

		type(add, R.id.name, "食用油");
		type(add, R.id.name2, "5L");
		tap(add, R.string.tianjia);
		waitFor(() -> groups(add).getChildCount() == 2);
		assertEquals("食用油", product(add, 1));
		assertEquals(Arrays.asList("5L"), models(add, 1));
		// Product rows have pid "0", and a model row's pid is its product's id, which is how 5L is
		// found under 食用油.
		String oil = row("invo_names", "pid", "0", "name", "食用油").get("id").toString();
		assertTrue(row("invo_names", "pid", oil, "name", "5L") != null);

		// the name of a product there already adds the model under it
		type(add, R.id.name, "大米");
		type(add, R.id.name2, "10kg");
		tap(add, R.string.tianjia);
		waitFor(() -> models(add, 0).size() == 2);
		assertEquals(Arrays.asList("5kg", "10kg"), models(add, 0));
		// No second 大米 group appears: the model joined the existing one, after 5kg.
		assertEquals(2, groups(add).getChildCount());
	}

	@Test
	public void renamesTheTappedProductOrModelOnly() throws Exception {
		account();
		product("大米", "5kg", "10kg");
		InvoicingAddActivity add = openAdd();
		waitFor(() -> groups(add).getChildCount() == 1);
		View model = ((ViewGroup) groups(add).getChildAt(0).findViewById(R.id.addlay2)).getChildAt(0);
		Dialog dialog = rename(model, "五公斤");
		waitFor(() -> models(add, 0).contains("五公斤"));
		// A valid name closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals("大米", product(add, 0));
		assertEquals(Arrays.asList("五公斤", "10kg"), models(add, 0));

		rename(groups(add).getChildAt(0).findViewById(R.id.txt), "香米");
		waitFor(() -> product(add, 0).equals("香米"));
		// Renaming a product leaves its models untouched.
		assertEquals(Arrays.asList("五公斤", "10kg"), models(add, 0));
		assertTrue(row("invo_names", "pid", "0", "name", "香米") != null);
	}

	@Test
	public void blankNamesShowTheErrorAndSendNothing() throws Exception {
		account();
		product("大米", "5kg");
		InvoicingAddActivity add = openAdd();
		waitFor(() -> groups(add).getChildCount() == 1);
		// A name of only spaces counts as blank, so names are trimmed before the check.
		type(add, R.id.name, "  ");
		type(add, R.id.name2, "5L");
		tap(add, R.string.tianjia);
		assertEquals(add.getString(R.string.spmcbnwk), ((EditText) add.findViewById(R.id.name)).getError().toString());

		Dialog dialog = rename(groups(add).getChildAt(0).findViewById(R.id.txt), " ");
		assertEquals(add.getString(R.string.spmcbnwk), ((EditText) dialog.findViewById(R.id.edit)).getError().toString());
		// A refused rename keeps the dialog open, and the current name shows as the hint.
		assertTrue(dialog.isShowing());
		assertEquals("大米", ((TextView) dialog.findViewById(R.id.edit)).getHint().toString());
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, sent("ADDPRO") + sent("SPRO"));
	}
}
