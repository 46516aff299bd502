/*
 * Fetches an INDEX summary for the current user and shows day, week and month income and expense,
 * the period labels and today's net amount. onCreate loads once with the R.id.lay view; onStart
 * reloads when Database.PAY_INCOME_CHANGE is set, and a successful load clears it. The cartogram
 * handlers pass one period's figures and date range from the latest GetFinanceIndexTask result to
 * CartogramActivity.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetFinanceIndexTask;
import com.mx.talnerix.lord.ui.dialog.MyPicPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class FinanceActivity extends BaseActivity {

	/**
	 * Task started by the latest getIndex call; the cartogram handlers read its staff_List.
	 */
	GetFinanceIndexTask financeIndexTask;
	TextView today_money1, today_money2, month_money1, month_money2,
			week_money1, week_money2, date2, date3, date4, date, m1, m2, m3;
	MyPicPopupWindow myPicPopupWindow;
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_pay_income);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.caiwu));
		initview();
		getIndex(findViewById(R.id.lay));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs right after onCreate, so if the flag is already true a second INDEX
		// request is sent.
		if (Database.PAY_INCOME_CHANGE) {
			getIndex(null);
		}
	}

	public void initview() {
		today_money1 = (TextView) findViewById(R.id.today_money1);
		today_money2 = (TextView) findViewById(R.id.today_money2);
		week_money1 = (TextView) findViewById(R.id.week_money1);
		week_money2 = (TextView) findViewById(R.id.week_money2);
		month_money1 = (TextView) findViewById(R.id.month_money1);
		month_money2 = (TextView) findViewById(R.id.month_money2);

		date2 = (TextView) findViewById(R.id.date2);
		date3 = (TextView) findViewById(R.id.date3);
		date4 = (TextView) findViewById(R.id.date4);

		date = (TextView) findViewById(R.id.date);
		m1 = (TextView) findViewById(R.id.m1);
		m2 = (TextView) findViewById(R.id.m2);
		m3 = (TextView) findViewById(R.id.m3);
	}

	public void back(View view) {
		finish();
	}

	public void blotter(View view) {
		startActivity(new Intent(FinanceActivity.this, BlotterActivity.class));
	}

	public void payIncome(View view) {
		startActivity(new Intent(FinanceActivity.this, PayInComeActivity.class));
	}

	/**
	 * Today's chart: builds six strings (expense, income, day label, the "lday" and "rday" values,
	 * flag "1") and opens CartogramActivity only when staff_List exists and both amounts are
	 * non-empty.
	 */
	public void cartogram1(View view) {
		String data[] = new String[6];
		// 今日收支
		String outlay1 = (String) today_money1.getText();
		if (financeIndexTask.staff_List != null) {
			String income1 = (String) today_money2.getText();
			String day = (String) date2.getText();
			String ldate = financeIndexTask.staff_List.get("lday");
			String rdate = financeIndexTask.staff_List.get("rday");
			String flag = "1";
			// Nothing is started when either amount text is empty.
			if (outlay1.equals("") || income1.equals("")) {

			} else {
				data[0] = outlay1;
				data[1] = income1;
				data[2] = day;
				data[3] = ldate;
				data[4] = rdate;
				data[5] = flag;

				startActivity(new Intent(FinanceActivity.this,
						CartogramActivity.class).putExtra("data", data));
			}
		}
	}

	/**
	 * Same as cartogram1 for the week, with "lweek" and "rweek" and flag "2".
	 */
	public void cartogram2(View view) {
		String data[] = new String[6];
		// 本周收支
		String outlay1 = (String) week_money1.getText();
		if (financeIndexTask.staff_List != null) {
			String income1 = (String) week_money2.getText();
			String week = (String) date3.getText();
			String ldate = financeIndexTask.staff_List.get("lweek");
			String rdate = financeIndexTask.staff_List.get("rweek");
			String flag = "2";
			if (outlay1.equals("") || income1.equals("")) {

			} else {
				data[0] = outlay1;
				data[1] = income1;
				data[2] = week;
				data[3] = ldate;
				data[4] = rdate;
				data[5] = flag;

				startActivity(new Intent(FinanceActivity.this,
						CartogramActivity.class).putExtra("data", data));
			}
		}
	}

	/**
	 * Same as cartogram1 for the month, with "lmonth" and "rmonth" and flag "3".
	 */
	public void cartogram3(View view) {
		String data[] = new String[6];
		// 本月收支
		String outlay1 = (String) month_money1.getText();
		if (financeIndexTask.staff_List != null) {
			String income1 = (String) month_money2.getText();
			String month = (String) date4.getText();
			String ldate = financeIndexTask.staff_List.get("lmonth");
			String rdate = financeIndexTask.staff_List.get("rmonth");
			String flag = "3";
			if (outlay1.equals("") || income1.equals("")) {

			} else {
				data[0] = outlay1;
				data[1] = income1;
				data[2] = month;
				data[3] = ldate;
				data[4] = rdate;
				data[5] = flag;

				startActivity(new Intent(FinanceActivity.this,
						CartogramActivity.class).putExtra("data", data));
			}
		}
	}

	/**
	 * The view argument is cast to ViewGroup and handed to the task; onCreate passes the R.id.lay
	 * view, onStart passes null. Only code 1000 updates the screen, and onFailed leaves it
	 * unchanged.
	 */
	public void getIndex(View view) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", Database.uid_string);

		Map<String, Object> param2 = new HashMap<String, Object>();
		param2.put("request", "INDEX");
		param2.put("param", param);
		String jsonRequest = JsonHelper.toJson(param2);

		financeIndexTask = new GetFinanceIndexTask("", FinanceActivity.this,
				(ViewGroup) view, jsonRequest);
		financeIndexTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The money1 fields get expenses and the money2 fields income; the cartogram
				// handlers put them in the data array in that order.
				if (financeIndexTask.code == 1000) {

					today_money2.setText(financeIndexTask.staff_List
							.get("dayincome"));
					today_money1.setText(financeIndexTask.staff_List
							.get("dayexpend"));

					week_money2.setText(financeIndexTask.staff_List
							.get("weekincome"));
					week_money1.setText(financeIndexTask.staff_List
							.get("weekexpend"));

					month_money2.setText(financeIndexTask.staff_List
							.get("monthincome"));
					month_money1.setText(financeIndexTask.staff_List
							.get("monthexpend"));

					date2.setText(financeIndexTask.staff_List.get("day"));
					date3.setText(financeIndexTask.staff_List.get("week"));
					date4.setText(financeIndexTask.staff_List.get("month"));

					date.setText(financeIndexTask.staff_List.get("day"));
					m1.setText(financeIndexTask.staff_List.get("dayincome"));
					m2.setText(financeIndexTask.staff_List.get("dayexpend"));

					// Commas are stripped as thousands separators before parsing: income "1,250.5"
					// minus expense "300" gives 950.5.
					float a = Float
							.parseFloat(financeIndexTask.staff_List.get(
									"dayincome").replace(",", ""))
							- Float.parseFloat(financeIndexTask.staff_List.get(
									"dayexpend").replace(",", ""));
					m3.setText(String.valueOf(a));

					// Cleared only after a successful load, so a failed reload is tried again on
					// the next onStart.
					Database.PAY_INCOME_CHANGE = false;
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
}
