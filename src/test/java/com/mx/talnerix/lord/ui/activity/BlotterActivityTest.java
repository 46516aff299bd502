/*
 * Tests the yearly ledger screen opened from the hub's finance page. Each test starts a fresh
 * seller and seeds ledger entries with entry(date, income, expense, category, note) before opening
 * the ledger. The checks cover the yearly totals, one row per month with February first, and
 * expanding a month to show its entries. Another test covers entries that arrive after a row view
 * was reused for another month, and a third covers an empty ledger.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.zendefen.R;

import org.junit.Test;

import java.time.LocalDate;

public class BlotterActivityTest extends FinanceTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The ledger, opened from the hub through the finance tile's 流水账. */
	private static Activity ledger(Activity hub) throws Exception {
		Activity finance = openBy(hub, R.id.financial_manage);
		finance.findViewById(R.id.blotter).performClick();
		return follow(finance);
	}

	@Test
	public void ledgerListsEachMonthAndOpensItsEntries() throws Exception {
		int year = LocalDate.now().getYear();
		Activity hub = hubOfNewSeller();
		entry(year + "-01-20", "0.00", "100.00", "日常开支>房租", "一月房租");
		entry(year + "-02-03", "500.00", "0.00", "营业收入>店内销售", "");
		entry(year + "-02-14", "0.00", "120.50", "进货>原料", "面粉");
		// The December entry of the previous year must stay out of this year's totals and rows.
		entry((year - 1) + "-12-31", "999.00", "0.00", "营业收入>店内销售", "");
		Activity ledger = ledger(hub);
		waitFor(() -> !text(ledger, R.id.jieyu_money).isEmpty());

		assertEquals(year + "年流水账", text(ledger, R.id.title));
		// Income 500 is February's sale alone; expense is 100 + 120.50 = 220.5; balance is 500 -
		// 220.5 = 279.5. Totals show one decimal, row amounts two.
		assertEquals("500.0", text(ledger, R.id.shouru_money));
		assertEquals("220.5", text(ledger, R.id.zhichu_money));
		assertEquals("279.5", text(ledger, R.id.jieyu_money));
		ListView list = (ListView) ledger.findViewById(R.id.listview1);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the two months of this year with entries get rows, newest first: February, then
		// January.
		assertEquals(2, list.getChildCount());
		View february = list.getChildAt(0);
		assertEquals(year + "-02", text(february, R.id.month));
		assertEquals("500.00", text(february, R.id.money1));
		assertEquals("120.50", text(february, R.id.money2));
		// February's balance is 500.00 - 120.50 = 379.50.
		assertEquals("379.50", text(february, R.id.money3));
		assertEquals(year + "-01", text(list.getChildAt(1), R.id.month));

		// Tapping lay_r expands lay_l with the month's entries, in date order; a second tap hides
		// it again.
		february.findViewById(R.id.lay_r).performClick();
		ViewGroup entries = (ViewGroup) february.findViewById(R.id.lay_l);
		waitFor(() -> entries.getVisibility() == View.VISIBLE);
		assertEquals(2, entries.getChildCount());
		View sale = entries.getChildAt(0);
		assertEquals(year + "-02-03", text(sale, R.id.day));
		assertEquals("营业收入>店内销售", text(sale, R.id.category));
		assertEquals("500.00", text(sale, R.id.money));
		assertEquals("收入", text(sale, R.id.pay_income));
		View flour = entries.getChildAt(1);
		// Only the flour entry's note is checked; it shows behind the "备注：" prefix.
		assertEquals("备注：面粉", text(flour, R.id.beizhu));
		assertEquals("120.50", text(flour, R.id.money));
		assertEquals("支出", text(flour, R.id.pay_income));

		february.findViewById(R.id.lay_r).performClick();
		assertEquals(View.GONE, entries.getVisibility());
	}

	@Test
	public void entriesAnsweredAfterTheRowViewShowsAnotherMonthStayWithTheirMonth() throws Exception {
		Activity hub = hubOfNewSeller();
		LocalDate february = LocalDate.now().withMonth(2).withDayOfMonth(3);
		entry(february.toString(), "500.00", "0.00", "营业收入>店内销售", "");
		// Fourteen days before 3 February is 20 January, so there is one entry in each month and
		// February's row holds one entry.
		entry(february.minusDays(14).toString(), "0.00", "100.00", "日常开支>房租", "");
		ListView list = (ListView) ledger(hub).findViewById(R.id.listview1);
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		row.findViewById(R.id.lay_r).performClick();
		// scrolled before February's entries come: the list shows January in that row view
		list.getAdapter().getView(1, row, list);
		// A fresh view for position 0 shows when February's one entry has been loaded.
		waitFor(() -> ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.lay_l)).getChildCount() == 1);
		assertEquals(february.minusDays(14).toString().substring(0, 7), text(row, R.id.month));
		assertEquals(View.GONE, row.findViewById(R.id.lay_l).getVisibility());
		// The reused view, now January, stays collapsed and empty, so the late entries did not
		// land in the wrong month.
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.lay_l)).getChildCount());
	}

	@Test
	public void sellerWithoutEntriesHasAnEmptyLedgerWithZeroTotals() throws Exception {
		Activity ledger = ledger(hubOfNewSeller());
		waitFor(() -> !text(ledger, R.id.jieyu_money).isEmpty());
		// With no entries the income total still shows "0.0" and the month list has no rows.
		assertEquals("0.0", text(ledger, R.id.shouru_money));
		assertEquals(0, ((ListView) ledger.findViewById(R.id.listview1)).getCount());
	}
}
