/*
 * Tests the income/expense pie screen reached from the finance page's day, week and month rows.
 * pieOf opens the pie for one period row; page taps previous or next and waits for the date label
 * to change. pie reads the slice values of the one chart the screen hosts. Each slice pair is
 * expense percent then income percent of their sum. Entries added after opening show up only once
 * paging reloads the period.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.zendefen.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;

public class CartogramActivityTest extends FinanceTestBase {

	/** Opens the summary and, once it is filled, the pie of the period row tapped. */
	private Activity pieOf(int period) throws Exception {
		Activity finance = openBy(hubOfNewSeller(), R.id.financial_manage);
		// The period rows are tapped only after the summary's m3 field is filled, once the finance
		// page has loaded.
		waitFor(() -> !text(finance, R.id.m3).isEmpty());
		finance.findViewById(period).performClick();
		return follow(finance);
	}

	private static float[] pie(Activity cartogram) throws Exception {
		ViewGroup host = (ViewGroup) cartogram.findViewById(R.id.lay_l);
		// The lay_l container must hold exactly one chart, which also shows that paging replaces
		// the old chart instead of adding a new one.
		assertEquals(1, host.getChildCount());
		return slices(host.getChildAt(0));
	}

	/** Taps previous or next and waits for the period it asks for to be drawn. */
	private static void page(Activity cartogram, int button, String period) throws Exception {
		cartogram.findViewById(button).performClick();
		// The date label is in the format of the period: yyyy-MM-dd for a day, "monday~sunday" for
		// a week, yyyy-MM for a month.
		waitFor(() -> period.equals(text(cartogram, R.id.date)));
	}

	@Test
	public void daysPieOfExpenseAgainstIncomePagesToNeighbouringDays() throws Exception {
		LocalDate today = LocalDate.now();
		Activity hub = hubOfNewSeller();
		entry(today.toString(), "1200.00", "0.00", "营业收入>店内销售", "");
		entry(today.toString(), "0.00", "300.00", "进货>原料", "");
		entry(today.minusDays(1).toString(), "0.00", "50.00", "日常开支>水电", "");
		Activity finance = openBy(hub, R.id.financial_manage);
		waitFor(() -> !text(finance, R.id.m3).isEmpty());
		finance.findViewById(R.id.cartogram1).performClick();
		Activity cartogram = follow(finance);

		assertEquals(today.toString(), text(cartogram, R.id.date));
		assertEquals("支出:300.00", text(cartogram, R.id.pay));
		assertEquals("收入:1,200.00", text(cartogram, R.id.income));
		// Expense 300 of 300 + 1200 = 1500 is 20%, income 1200 is 80%; income shows with a
		// thousands separator as "1,200.00".
		assertArrayEquals(new float[] { 20, 80 }, pie(cartogram), 0.01f);

		page(cartogram, R.id.left_btn, today.minusDays(1).toString());
		assertEquals("支出:50.00", text(cartogram, R.id.pay));
		assertEquals("收入:0.00", text(cartogram, R.id.income));
		// The previous day has only the 50.00 expense, so the slices are 100 and 0.
		assertArrayEquals(new float[] { 100, 0 }, pie(cartogram), 0.01f);

		page(cartogram, R.id.right_btn, today.toString());
		page(cartogram, R.id.right_btn, today.plusDays(1).toString());
		assertEquals("支出:0.00", text(cartogram, R.id.pay));
		// The next day has no entries, and the chart still shows 0 and 100, not two zeros.
		assertArrayEquals(new float[] { 0, 100 }, pie(cartogram), 0.01f);
	}

	@Test
	public void previousWeekRunsMondayToSundayBeforeThisOne() throws Exception {
		// Monday of the current ISO week; the week view opens on this Monday to Sunday.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		Activity cartogram = pieOf(R.id.cartogram2);
		entry(monday.minusDays(1).toString(), "10.00", "0.00", "其他收入>利息", "");
		entry(monday.minusDays(7).toString(), "0.00", "30.00", "进货>货品", "");
		// Monday minus 1 and minus 7 are the Sunday and Monday of last week; minus 8 falls the
		// week before and must be left out.
		entry(monday.minusDays(8).toString(), "0.00", "99.00", "进货>货品", "");
		assertEquals(monday + "~" + monday.plusDays(6), text(cartogram, R.id.date));

		page(cartogram, R.id.left_btn, monday.minusDays(7) + "~" + monday.minusDays(1));
		assertEquals("支出:30.00", text(cartogram, R.id.pay));
		assertEquals("收入:10.00", text(cartogram, R.id.income));
		// Last week holds expense 30 and income 10: 30 of 40 is 75%, 10 is 25%; the 99.00 entry is
		// excluded.
		assertArrayEquals(new float[] { 75, 25 }, pie(cartogram), 0.01f);
	}

	@Test
	public void previousMonthHoldsOnlyThatMonthsEntries() throws Exception {
		YearMonth month = YearMonth.now();
		Activity cartogram = pieOf(R.id.cartogram3);
		entry(month.minusMonths(1).atDay(1).toString(), "2000.00", "0.00", "营业收入>网店销售", "");
		entry(month.minusMonths(1).atEndOfMonth().toString(), "0.00", "500.00", "日常开支>房租", "");
		// The first and last days of last month are inside it; the end of the month before must be
		// left out.
		entry(month.minusMonths(2).atEndOfMonth().toString(), "0.00", "700.00", "日常开支>房租", "");
		assertEquals(month.toString(), text(cartogram, R.id.date));

		page(cartogram, R.id.left_btn, month.minusMonths(1).toString());
		assertEquals("支出:500.00", text(cartogram, R.id.pay));
		assertEquals("收入:2,000.00", text(cartogram, R.id.income));
		// Last month holds expense 500 and income 2000: 500 of 2500 is 20%, 2000 is 80%.
		assertArrayEquals(new float[] { 20, 80 }, pie(cartogram), 0.01f);
	}

	@Test
	public void ledgerButtonOpensTheLedger() throws Exception {
		Activity cartogram = pieOf(R.id.cartogram1);
		// The right2 button opens the ledger.
		cartogram.findViewById(R.id.right2).performClick();
		assertEquals(BlotterActivity.class, follow(cartogram).getClass());
	}
}
