/*
 * Lets the user pick a two-level finance category from two side-by-side TimeListViews and reports
 * the choice as "first>second". The left list shows the keys of the map stored under type in
 * financeCategories. The left adapter holds the local handler. Each message with what 0 that
 * reaches it uses arg1 as a category position and rebuilds the right list from that category's
 * entries. Confirm sends a message with what 1000, carrying the joined text, to the caller's
 * handler, then dismisses. Cancel only dismisses.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.TimeAdapter;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.ui.view.TimeListView;

import java.util.ArrayList;

public class MyPicPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private Button confirm;
	private Button cancel;
	Context context;
	String type;
	TimeAdapter timeAdapter, timeAdapter2;

	LinkedHashTreeMap<String, ArrayList<String>> map_pay;
	ArrayList<String> categories;
	String[] datas;
	Handler handler, resultHandler;
	private LayoutInflater inflater;
	TimeListView listView, listView2;
	int height;

	public MyPicPopupWindow(Context context, LinkedHashTreeMap<String, Object> financeCategories, String type, Handler handler) {
		super(context);
		this.context = context;
		this.type = type;
		this.resultHandler = handler;

		// The handler parameter is replaced by this local one for the adapter; the caller's
		// handler is kept in resultHandler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					String[] data = {};
					// 在此做任务和更新UI
					try {
						// If the category position is out of range or the category has no list,
						// the exception is swallowed and data stays empty. The else branch then
						// gives the right list an empty adapter.
						ArrayList<String> arr = map_pay.get(categories.get(msg.arg1));
						data = arr.toArray(new String[arr.size()]);
					} catch (Exception e) {
					}

					if (data != null && data.length != 0) {
						timeAdapter2 = new TimeAdapter(context, data, height);
						listView2.setAdapter(timeAdapter2);
						final int size = data.length;
						listView2.post(new Runnable() {
							@Override
							public void run() {

								if (size == 1) {

									listView2.setSelection(1);
								} else {

									// Preselects a row near the middle, for example 5 entries
									// select index 1 (5/2-1), 4 entries select index 1, and 2
									// entries select index 0.
									listView2.setSelection(size / 2 - 1);
								}

							}
						}); // 设置默认的选择项
					} else {
						timeAdapter2 = new TimeAdapter(context, data, height);
						listView2.setAdapter(timeAdapter2);

					}
				}
			}
		};

		// financeCategories.get(type) must hold a category-to-list map; the left column follows its key
		// order.
		map_pay = (LinkedHashTreeMap<String, ArrayList<String>>) financeCategories.get(type);
		categories = new ArrayList<String>(map_pay.keySet());
		datas = categories.toArray(new String[categories.size()]);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int scaleFactor = (int) dm.scaledDensity;

		// Row height scales screen height against a 1920-pixel reference, for example 1920 pixels
		// give 150 and 1280 give 100.
		height = dm.heightPixels * 150 / 1920;

		// Only this left adapter gets the handler, and it is built with Database.currentActivity
		// rather than the context passed in.
		timeAdapter = new TimeAdapter(Database.currentActivity, datas, height, handler);

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_finance, null);
		confirm = (Button) mMenuView.findViewById(R.id.left);
		cancel = (Button) mMenuView.findViewById(R.id.right);
		listView = (TimeListView) mMenuView.findViewById(R.id.timeListView1);
		listView2 = (TimeListView) mMenuView.findViewById(R.id.timeListView2);
		listView.setAdapter(timeAdapter);
		final int size = datas.length;
		listView.post(new Runnable() {
			@Override
			public void run() {

				if (size == 1) {

					listView.setSelection(1);
				} else {

					// For the left list, 5 categories select index 2 (5/2) and 4 categories also
					// select index 2.
					listView.setSelection(categories.size() / 2);
				}

			}
		});
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimationPreview);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:

			// Joins the two adapters' getCategory() values with ">". timeAdapter2 is only assigned
			// once the handler has processed a what-0 message.
			String category = timeAdapter.getCategory() + ">" + timeAdapter2.getCategory();

			Message msg = new Message();
			msg.what = 1000;
			Bundle bundle = new Bundle();
			bundle.putString("catrgory", category);

			msg.setData(bundle);
			// The text is stored under the key spelled "catrgory", so the receiving handler must
			// read that exact key.
			resultHandler.sendMessage(msg);
			dismiss();

			break;
		case R.id.right:
			dismiss();
			break;

		default:
			break;
		}
	}

}
