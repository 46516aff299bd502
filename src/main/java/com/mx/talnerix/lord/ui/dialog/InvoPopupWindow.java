/*
 * Shows a list of product names in a popup, filled from the server's reply to a GETPNAME request
 * for the current uid. The constructor inflates the layout and sends the request through
 * CommonTaskALSO. On reply code 1000 it fills the visible list with the pname of each entry in
 * productTask.string_List. It also fills typeMap, which maps each entry's pid to the names found
 * in its ptype list. A tap hands the tapped string_List entry to the InvoGoodsListenr set through
 * setOnInvoGoodsListrener.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.InvoGoodsListenr;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTaskALSO;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoPopupWindow extends PopupWindow {

	private View mMenuView;
	ListView listView;
	ArrayAdapter adapter;
	Context context;
	CommonTaskALSO productTask;
	private LayoutInflater inflater;
	/**
	 * Keyed by the pid as text. If a pid appears twice, only the names from its last entry remain,
	 * because put replaces the earlier value.
	 */
	public HashMap<String, ArrayList<String>> typeMap;

	private InvoGoodsListenr goodsListenr;

	public InvoPopupWindow(final Context context) {
		super(context);
		this.context = context;
		typeMap = new HashMap<String, ArrayList<String>>();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_invo_goods_list, null);
		listView = (ListView) mMenuView.findViewById(R.id.listview1);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The request body nests this uid map under "param", next to the "request" name GETPNAME.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Database.uid_string);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "GETPNAME");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);

		productTask = new CommonTaskALSO("",
				context, (ViewGroup) mMenuView.findViewById(R.id.lay), json);
		productTask.URL = HttpURL.HTTP_PRODUCT;
		productTask.execute(new TaskCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// Any other reply code leaves the list without an adapter, so the popup stays
				// empty and typeMap is not filled.
				if (productTask.code == 1000) {
					String[] strings = new String[productTask.string_List.size()];
					// Each entry's own ptype; an entry without one gets no names.
					ArrayList<LinkedHashTreeMap<String, String>> list = null;
					for (int i = 0; i < productTask.string_List.size(); i++) {
						list = (ArrayList<LinkedHashTreeMap<String, String>>) productTask.string_List
								.get(i).get("ptype");
						ArrayList<String> names = new ArrayList<String>();
						if (list != null) {
							for (int n = 0; n < list.size(); n++) {
								names.add(list.get(n).get("name"));
							}
						}

						typeMap.put(productTask.string_List.get(i).get("pid")
								.toString(), names);
					}
					// strings[i] comes from string_List index i, so a list position maps straight
					// to a string_List entry in the click handler.
					for (int i = 0; i < productTask.string_List.size(); i++) {
						strings[i] = productTask.string_List.get(i)
								.get("pname").toString();
					}
					adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strings);
					listView.setAdapter(adapter);
				}

			}

			@Override
			public void onFailed() {
				// On failure only a toast appears, and typeMap and the list stay empty.
				GalleryAppImpl.Instance.toast(
						context.getResources().getString(R.string.shibai), 0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The listener is read when the tap happens, so it can be registered after the
				// constructor has run.
				if (goodsListenr != null) {
					goodsListenr.onSucceed(productTask.string_List.get(arg2));
				}

			}
		});

	}
	public void setOnInvoGoodsListrener(InvoGoodsListenr goodsListenr) {
		this.goodsListenr = goodsListenr;
	}




}
