/*
 * Robolectric tests of the market list and its item detail, checked against the fake server's
 * supply_market table. The first test follows one seeded item from its row into the detail and
 * checks the price, contact and picture strip, then checks that the call button dials the
 * contact's number. The second test shows that after a refresh returns no rows, the rows still
 * shown open their own items.
 */
package com.mx.talnerix.lord.ui.activity.supplyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.junit.Test;

public class SupplyMarketActivityTest extends SupplyTestBase {

	/**
	 * Reads a detail TextView as a String for comparison.
	 */
	private static String text(SupplyMarketDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void itemOpensItsDetailWithPicturesAndContact() throws Exception {
		SupplyMarketActivity market = (SupplyMarketActivity) tile(home(), R.id.content1);
		ListView list = (ListView) market.findViewById(R.id.listview1);
		waitForRows(list);
		assertEquals(server.table("supply_market").size(), list.getAdapter().getCount());
		// The content column shows each item's description beside its title.
		assertTrue(column(list, R.id.content).contains("东北五常稻花香, 当季新米"));

		tapRow(list, R.id.title, "有机大米10公斤");
		SupplyMarketDetailActivity detail = (SupplyMarketDetailActivity) follow(market);
		// The seeded item 有机大米10公斤 has id 1, which the detail receives as a String extra.
		assertEquals("1", detail.getIntent().getStringExtra("id"));
		// The detail fetches the item itself, so the test waits for the title before it reads the
		// other fields.
		waitFor(() -> "有机大米10公斤".equals(text(detail, R.id.t1)));
		// The price is shown with the ￥ sign and two decimals.
		assertEquals("￥128.00", text(detail, R.id.price));
		assertEquals("联系人：王经理", text(detail, R.id.t2));
		assertEquals("联系电话：13800000101", text(detail, R.id.t3));
		// linlay holds one child per picture, two for this seeded item.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.linlay)).getChildCount());

		detail.findViewById(R.id.btn).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000101", call.getDataString());
	}

	/** After a refresh that finds nothing, the rows still shown open their own items. */
	@Test
	public void rowShownAfterAnEmptyRefreshOpensItsItem() throws Exception {
		SupplyMarketActivity market = (SupplyMarketActivity) tile(home(), R.id.content1);
		ListView list = (ListView) market.findViewById(R.id.listview1);
		waitForRows(list);
		refreshWithNoRows(market, "supply_market", () -> market.marketListTask);
		tapRow(list, R.id.title, "有机大米10公斤");
		// The id still comes from the row on screen, not from the empty reply.
		assertEquals("1", started(market).getStringExtra("id"));
	}
}
