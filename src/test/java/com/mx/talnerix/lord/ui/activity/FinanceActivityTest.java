/*
 * Checks the finance summary for a new seller. Three entries are stored through entry, the screen
 * is opened from the hub's financial_manage button, and once m3 is filled every total is compared.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.zendefen.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class FinanceActivityTest extends FinanceTestBase {

	@Test
	public void summaryShowsTheDaysWeeksAndMonthsIncomeAndExpense() throws Exception {
		Activity hub = hubOfNewSeller();
		LocalDate today = LocalDate.now();
		entry(today.toString(), "1200.50", "0.00", "营业收入>店内销售", "");
		entry(today.toString(), "0.00", "200.00", "日常开支>水电", "");
		// A year-old expense must fall outside the day, week and month totals, which is why all
		// three show only today's two entries.
		entry(today.minusYears(1).toString(), "0.00", "99.00", "日常开支>房租", "");
		Activity finance = openBy(hub, R.id.financial_manage);
		waitFor(() -> !text(finance, R.id.m3).isEmpty());

		assertEquals("财务", text(finance, R.id.title));
		assertEquals(today.toString(), text(finance, R.id.date));
		assertEquals("1,200.50", text(finance, R.id.m1));
		assertEquals("200.00", text(finance, R.id.m2));
		// m3 is income minus expense: 1200.50 − 200.00 = 1000.5. It is shown without thousands
		// grouping or a trailing zero, unlike m1 and m2.
		assertEquals("1000.5", text(finance, R.id.m3));
		assertEquals("1,200.50", text(finance, R.id.today_money2));
		assertEquals("200.00", text(finance, R.id.today_money1));
		assertEquals("1,200.50", text(finance, R.id.week_money2));
		assertEquals("200.00", text(finance, R.id.week_money1));
		assertEquals("1,200.50", text(finance, R.id.month_money2));
		assertEquals("200.00", text(finance, R.id.month_money1));
		// The week is labelled Monday to Sunday as yyyy-MM-dd~yyyy-MM-dd, and date4 is the yyyy-MM
		// prefix of today.
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		assertEquals(monday + "~" + monday.plusDays(6), text(finance, R.id.date3));
		assertEquals(today.toString().substring(0, 7), text(finance, R.id.date4));
	}
}
