/*
 * Shows a given list of type names in a focusable popup that wraps its content, and reports the
 * tapped name to an InvoGoodsListenr2. It uses the same list layout and window setup as the
 * product popup. No request is made, because the names arrive through the constructor and the
 * adapter shows them directly.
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

import com.mx.zendefen.R;
import com.mx.talnerix.lord.interfaces.InvoGoodsListenr2;

import java.util.ArrayList;

public class InvoPopupWindow2 extends PopupWindow {

	private View mMenuView;
	ListView listView;
	ArrayAdapter adapter;
	Context context;
	ArrayList<String> stringType;
	private LayoutInflater inflater;
 

	private InvoGoodsListenr2 goodsListenr;

	

	public InvoPopupWindow2(final Context context, ArrayList<String> typeNames) {
		super(context);
		this.context = context;
		stringType = typeNames;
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
	 
	 
        // The adapter shows typeNames itself, so position arg2 indexes stringType directly. Later changes
        // to typeNames appear only after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, stringType);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (goodsListenr != null) {
					// The second argument is always the fixed string "10", whichever name was
					// tapped.
					goodsListenr.onSucceed(stringType.get(arg2), "10");
				}
			}
		});

	}
	/**
	 * Only one listener is kept: a later call replaces the earlier one, and passing null stops
	 * taps from being reported.
	 */
	public void setOnInvoGoodsListrener(InvoGoodsListenr2 goodsListenr) {
		this.goodsListenr = goodsListenr;
	}


}
