/*
 * Helpers for the finance and statistics tests, which put rows straight into the seller server's
 * tables under the test seller's uid and read back what the screens were given. hubOfNewSeller
 * must run first, because entry, order and customer all copy uid from it. The chart helpers read a
 * view's private fields through reflection.
 */
package com.mx.talnerix.lord;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mx.zendefen.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * For the finance and statistics tests: each test logs in as a new seller of its own, so the
 * entries, orders and customers it puts in the shared store are the only ones its screens count.
 */
public abstract class FinanceTestBase extends ServerTestBase {

	/** uid of the seller the test logged in as. */
	protected String uid;

	/** Adds a seller account of its own and logs in with it; returns the hub. */
	protected Activity hubOfNewSeller() throws Exception {
		// The uid grows with the accounts table, so it is 81003 when three accounts exist, and
		// each call makes a new user. account reuses the row if the name is already there.
		uid = String.valueOf(81000 + server.table("accounts").size());
		account("seller-" + uid, uid);
		return loginToHub("seller-" + uid, "123456");
	}

	/** Opens the statistics from the hub: the mall tile, then the mall home's statistics tile. */
	protected static Activity statistics(Activity hub) throws Exception {
		Activity mall = openBy(hub, R.id.guanli);
		// The statistics entry is tapped by its label, then follow waits for the screen it starts.
		tap(mall, R.string.shuju);
		return follow(mall);
	}

	/** Puts a book entry of the test's seller into the store (what AINEX stores). */
	protected void entry(String time, String income, String expend, String category, String remark) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// The id comes from the server's counter for finance, while orders and customers below
		// derive theirs from the table size (90000 plus the rows so far).
		row.put("id", server.nextId("finance"));
		row.put("uid", uid);
		row.put("sid", "0");
		row.put("income", income);
		row.put("expend", expend);
		row.put("time", time);
		row.put("sname", "");
		row.put("category", category);
		row.put("remark", remark);
		server.table("finance").add(row);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Puts an order of the test's seller into the store, as buyers make them (paytype "1" online, mstatus "3" completed). */
	protected void order(String addtime, String paytype, String mstatus, String sum) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", String.valueOf(90000 + server.table("orders").size()));
		row.put("uid", uid);
		// nanoTime gives each order a distinct code even when one test adds several.
		row.put("ocode", "T" + System.nanoTime());
		row.put("paytype", paytype);
		row.put("mstatus", mstatus);
		row.put("sum", sum);
		row.put("addtime", addtime);
		server.table("orders").add(row);
	}

	/** Puts a customer registered with the test's seller into the store. */
	protected void customer(String regtime) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", String.valueOf(90000 + server.table("customers").size()));
		row.put("uid", uid);
		row.put("name", "客户");
		row.put("regtime", regtime);
		server.table("customers").add(row);
	}

	/** The series a line chart view (the achartengine stand-in) draws: its title and its points' y values. */
	protected static XYSeries series(View chart) throws Exception {
		// getDeclaredField looks only at the view's own class, so the field must be declared there
		// and not inherited. Only the first series is returned.
		Field field = chart.getClass().getDeclaredField("dataset");
		field.setAccessible(true);
		return ((XYMultipleSeriesDataset) field.get(chart)).getSeriesAt(0);
	}

	/** The y values of a series, in order. */
	protected static int[] ys(XYSeries series) {
		int[] ys = new int[series.getItemCount()];
		for (int i = 0; i < ys.length; i++) {
			// Y values are cut to int, so 12.9 becomes 12.
			ys[i] = (int) series.getY(i);
		}
		return ys;
	}

	/** The slice percentages a pie view (PanelPieChart, TodayEarnChart) was given. */
	protected static float[] slices(View pie) throws Exception {
		Field field = pie.getClass().getDeclaredField("arrPer");
		field.setAccessible(true);
		return (float[]) field.get(pie);
	}
}
