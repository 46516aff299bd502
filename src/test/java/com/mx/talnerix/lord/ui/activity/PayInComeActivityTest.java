/*
 * Tests booking an expense or an income on the finance screens against the test server. The tests
 * open the booking screen from the finance summary, pick a date in the date dialog and a category
 * from a popup with two wheels, fill in amount, account and remark, then save. They then read the
 * stored finance row, the summary's totals and the ledger. The helpers lay out and draw the
 * popup's ListViews, because rows exist as children only once laid out, and tap them by position.
 * The validation tests count AINEX requests to show that a refused booking sends nothing.
 */
package com.mx.talnerix.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.talnerix.lord.FinanceTestBase;
import com.mx.talnerix.lord.constant.Database;
import com.mx.zendefen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sellerserver.SellerServer;

public class PayInComeActivityTest extends FinanceTestBase {

	@Before
	public void noCachedCategories() {
		// Reset before each test so that no category list left in this static field by an earlier
		// test carries over.
		Database.FINANCE_CATEGORY = null;
	}

	/** Opens the booking screen from the summary's 记账 button. */
	private Activity bookingScreen() throws Exception {
		Activity finance = openBy(hubOfNewSeller(), R.id.financial_manage);
		finance.findViewById(R.id.payIncome).performClick();
		return follow(finance);
	}

	private static void pickDate(Activity screen, LocalDate date) {
		// The date field opens a DatePickerDialog; idling lets it show before it is fetched.
		screen.findViewById(R.id.date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so LocalDate's month is reduced by one: March is passed
		// as 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a wheel of the category popup out and draws it, as the screen does before a finger can reach it. */
	private static ListView shown(View menu, int id) {
		ListView wheel = (ListView) menu.findViewById(id);
		// Measured and laid out at exactly 400 by 600 pixels and drawn once, so the ListView
		// creates child rows for its visible positions.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 400, 600);
		wheel.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		return wheel;
	}

	/** Taps the category type, then the group and the item at the given rows of the two wheels, then 确定. */
	private static void pickCategory(Activity screen, int group, int item) throws Exception {
		screen.findViewById(R.id.type).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The item wheel is laid out only after the group tap, so its rows are the ones present
		// once the group is picked.
		tap(shown(menu, R.id.timeListView1), group);
		tap(shown(menu, R.id.timeListView2), item);
		// left is the popup's confirm button.
		menu.findViewById(R.id.left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(ListView wheel, int position) {
		// getChildAt takes a child index, so the first visible position is subtracted: position 2
		// with first visible 0 is child 2; the wheel is then laid out again to show what the tap
		// changed.
		wheel.performItemClick(wheel.getChildAt(position - wheel.getFirstVisiblePosition()), position, 0);
		shown((View) wheel.getParent(), wheel.getId());
	}

	private List<Map<String, Object>> booked() {
		return server.table("finance").stream().filter(row -> uid.equals(row.get("uid"))).collect(Collectors.toList());
	}

	private long ainexCalls() {
		// Counts every AINEX request the server recorded, in any test so far; callers compare a
		// before and an after value.
		return server.calls.stream().filter(call -> call.request.equals("AINEX")).count();
	}

	@Test
	public void bookAnExpenseThenSummaryAndLedgerShowIt() throws Exception {
		Activity hub = hubOfNewSeller();
		// The summary is started directly and held as a controller, so it can be stopped during
		// booking and restarted to reload.
		hub.startActivity(new android.content.Intent(hub, FinanceActivity.class));
		ActivityController<? extends Activity> summary = followController(hub);
		Activity finance = summary.get();
		// A new seller's day total starts at 0.00; waiting for it shows the summary has loaded
		// before booking starts.
		waitFor(() -> "0.00".equals(text(finance, R.id.today_money1)));
		finance.findViewById(R.id.payIncome).performClick();
		Activity pay = follow(finance);
		// Stopping the summary stands in for it being covered by the booking screen;
		// restart().resume() below makes it fetch the totals again.
		summary.pause().stop();
		assertEquals("记账", text(pay, R.id.title));

		LocalDate today = LocalDate.now();
		pickDate(pay, today);
		((EditText) pay.findViewById(R.id.money)).setText("35.505");
		// The amount field keeps at most two decimals: typing 35.505 leaves 35.50.
		assertEquals("35.50", text(pay, R.id.money));
		// Group row 2 and item row 1 give 日常开支>房租.
		pickCategory(pay, 2, 1);
		assertEquals("日常开支>房租", text(pay, R.id.type));
		((EditText) pay.findViewById(R.id.account)).setText("现金");
		((EditText) pay.findViewById(R.id.beizhu)).setText("五月房租");
		pay.findViewById(R.id.save).performClick();
		// The screen may finish only after the save request answers, so finishing is awaited.
		waitFor(pay::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Amounts are stored with two decimals, the unused side as 0.00, and the time as the
		// picked day in yyyy-MM-dd.
		Map<String, Object> row = booked().get(0);
		assertEquals("35.50", row.get("expend"));
		assertEquals("0.00", row.get("income"));
		assertEquals(today.toString(), row.get("time"));
		assertEquals("日常开支>房租", row.get("category"));
		assertEquals("现金", row.get("sname"));
		assertEquals("五月房租", row.get("remark"));

		summary.restart().resume();
		waitFor(() -> "35.50".equals(text(finance, R.id.today_money1)));
		assertEquals("35.50", text(finance, R.id.week_money1));
		assertEquals("35.50", text(finance, R.id.month_money1));
		// m3 shows the balance, the expense as a negative number without a trailing zero: -35.5.
		assertEquals("-35.5", text(finance, R.id.m3));

		finance.findViewById(R.id.blotter).performClick();
		Activity ledger = follow(finance);
		waitFor(() -> !text(ledger, R.id.zhichu_money).isEmpty());
		assertEquals("35.5", text(ledger, R.id.zhichu_money));
	}

	@Test
	public void incomeTabBooksAnIncomeFromTheIncomeCategories() throws Exception {
		Activity pay = bookingScreen();
		// uploaded switches to income by finishing this screen and starting PayInComeActivity2.
		pay.findViewById(R.id.uploaded).performClick();
		assertTrue(pay.isFinishing());
		Activity income = follow(pay);
		assertEquals(PayInComeActivity2.class, income.getClass());

		// A fixed day checks that the stored time is exactly the day picked.
		pickDate(income, LocalDate.of(2024, 3, 9));
		((EditText) income.findViewById(R.id.money)).setText("88");
		pickCategory(income, 1, 2);
		assertEquals("营业收入>网店销售", text(income, R.id.type));
		income.findViewById(R.id.save).performClick();
		waitFor(income::isFinishing);

		Map<String, Object> row = booked().get(0);
		// An amount typed as 88 is stored as 88.00.
		assertEquals("88.00", row.get("income"));
		assertEquals("0.00", row.get("expend"));
		assertEquals("2024-03-09", row.get("time"));
	}

	@Test
	public void noDateOrNoAmountToastsAndSendsNothing() throws Exception {
		Activity pay = bookingScreen();
		// Taken before any save, so the last check proves that neither refused save reached the
		// server.
		long before = ainexCalls();
		((EditText) pay.findViewById(R.id.money)).setText("10");
		// The date is checked first: with an amount but no date the toast asks for the time.
		pay.findViewById(R.id.save).performClick();
		assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.money)).setText("");
		// With a date but no amount it asks for the amount.
		pickDate(pay, LocalDate.now());
		pay.findViewById(R.id.save).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ainexCalls());
		assertTrue(!pay.isFinishing());
	}

	@Test
	public void anAmountThatIsNoNumberIsRefusedAndTheScreenStays() throws Exception {
		Activity pay = bookingScreen();
		pickDate(pay, LocalDate.now());
		((EditText) pay.findViewById(R.id.money)).setText(".");
		// "." gets past the empty check but is not a number, so saving toasts 保存失败, the screen
		// stays and nothing is stored.
		pay.findViewById(R.id.save).performClick();
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!pay.isFinishing());
		assertTrue(booked().isEmpty());
	}

	@Test
	public void tappingTheTabAlreadyShownStaysOnIt() throws Exception {
		Activity pay = bookingScreen();
		// upload is the tab already shown, so tapping it neither finishes the screen nor starts
		// another.
		pay.findViewById(R.id.upload).performClick();
		assertTrue(!pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
