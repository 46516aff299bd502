/*
 * Shows one period's expense and income as text and a two-slice pie chart, and pages to the
 * previous or next period through a server call. All state lives in the String array passed in the
 * "data" extra: index 0 is expense, 1 income, 2 the period label, 3 and 4 the keys sent for left
 * and right paging, and 5 the period kind ("1" day, "2" week, "3" month). getIndex sends a
 * request, overwrites the array from the reply, then calls cartogramInit again to redraw.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetFinanceIndexTask;
import com.mx.talnerix.lord.ui.view.PanelPieChart;

import java.util.HashMap;

public class CartogramActivity extends BaseActivity {

	LinearLayout layout;
	TextView title, pay, income;
	GetFinanceIndexTask financeIndexTask;
	/**
	 * Shared by onCreate, getIndex and cartogramInit; getIndex changes it in place, so each page
	 * turn starts from the keys of the period last shown.
	 */
	String[] data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartogram);
		// Must be read before cartogramInit, which indexes this array directly.
		data = getIntent().getStringArrayExtra("data");
		initview();
		cartogramInit();
	}

	public void initview() {
		layout = (LinearLayout) findViewById(R.id.lay_l);
		title = (TextView) findViewById(R.id.date);
		pay = (TextView) findViewById(R.id.pay);
		income = (TextView) findViewById(R.id.income);
	}

	public void back(View v) {
		finish();
	}

	public void right2(View v) {
		startActivity(new Intent(CartogramActivity.this, BlotterActivity.class));
	}

	public void left_btn(View v) {
		getIndex(findViewById(R.id.lay), "left");
	}

	public void right_btn(View v) {
		getIndex(findViewById(R.id.lay), "right");
	}

	/**
	 * The request JSON is {"request":"INDEX","param":{...}} with day, week, month and uid all
	 * present; only the field matching index 5 gets a key, and the others stay empty strings.
	 */
	public void getIndex(View v, String direction) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("day", "");
		map.put("week", "");
		map.put("month", "");
		// For example, index 5 "2" with direction "left" puts index 3 into week; a non-numeric
		// index 5 makes parseInt throw.
		switch (Integer.parseInt(data[5])) {
		case 1:
			if (direction.equals("left")) {
				map.put("day", data[3]);
			} else {
				map.put("day", data[4]);
			}
			break;
		case 2:
			if (direction.equals("left")) {
				map.put("week", data[3]);
			} else {
				map.put("week", data[4]);
			}
			break;

		case 3:
			if (direction.equals("left")) {
				map.put("month", data[3]);
			} else {
				map.put("month", data[4]);
			}
			break;
		}
		map.put("uid", Database.uid_string);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "INDEX");
		request.put("param", map);
		String json = JsonHelper.toJson(request);
		financeIndexTask = new GetFinanceIndexTask("", this, (ViewGroup) v, json);
		financeIndexTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Only reply code 1000 updates the screen; any other code, and onFailed, leave the
				// array and display as they were.
				if (financeIndexTask.code == 1000) {
					if (data[5].equals("1")) {
						data[1] = financeIndexTask.staff_List.get("dayincome");
						data[0] = financeIndexTask.staff_List.get("dayexpend");
						data[2] = financeIndexTask.staff_List.get("day");
						data[3] = financeIndexTask.staff_List.get("lday");
						data[4] = financeIndexTask.staff_List.get("rday");
					} else if (data[5].equals("2")) {
						data[1] = financeIndexTask.staff_List.get("weekincome");
						data[0] = financeIndexTask.staff_List.get("weekexpend");
						data[2] = financeIndexTask.staff_List.get("week");
						data[3] = financeIndexTask.staff_List.get("lweek");
						data[4] = financeIndexTask.staff_List.get("rweek");
					} else {
						data[1] = financeIndexTask.staff_List.get("monthincome");
						data[0] = financeIndexTask.staff_List.get("monthexpend");
						data[2] = financeIndexTask.staff_List.get("month");
						data[3] = financeIndexTask.staff_List.get("lmonth");
						data[4] = financeIndexTask.staff_List.get("rmonth");
					}
					cartogramInit();
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}

	public void cartogramInit() {
		title.setText(data[2]);// 日期时间
		pay.setText(getResources().getString(R.string.zhichu) + ":" + data[0]);// 支出金额
		income.setText(
				getResources().getString(R.string.shouru) + ":" + data[1]);// 收入金额
		layout.removeAllViews();
		// The zero tests compare exact text, so only the form "0.00" counts as zero here.
		if (data[0].equals("0.00")) {
			PanelPieChart pie = new PanelPieChart(this, new float[] { 0, 100 });
			layout.addView(pie);
		} else if (data[1].equals("0.00")) {
			PanelPieChart pie = new PanelPieChart(this, new float[] { 100, 0 });
			layout.addView(pie);

		} else if (!data[0].equals("0.00") || !data[1].equals("0.00")) {
			// Expense share of the total after thousands commas are stripped; for example
			// "1,200.00" and "800.00" give 1200/2000 = 0.6 and slices {60, 40}, expense first as
			// in the two cases above.
			float a = Float.parseFloat(data[0].replace(",", ""))
					/ (Float.parseFloat(data[0].replace(",", ""))
							+ Float.parseFloat(data[1].replace(",", "")));
			float[] slices = new float[] { a * 100, 100 - a * 100 };
			PanelPieChart pie = new PanelPieChart(this, slices);
			layout.addView(pie);
		}
	}
}
