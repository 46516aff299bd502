package com.mx.talnerix.lord.adapter.invoAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 摇一摇库存预警(CALL)。每行一个库存不足的商品: "pname"、"ptype" 和库存数 "balance",
 * 与入库后的预警对话框显示的三项相同。
 */
public class InvoWarnAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;

	public InvoWarnAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
		super();
		this.mContext = context;
		this.mAppList = messagelist;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invo_warn, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.t1);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.t2);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.t3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, String> map = mAppList.get(position);
		viewHolder.nameText.setText(map.get("pname"));
		viewHolder.typeText.setText(map.get("ptype"));
		viewHolder.balanceText.setText(map.get("balance"));
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView typeText;
		TextView balanceText;
	}
}
