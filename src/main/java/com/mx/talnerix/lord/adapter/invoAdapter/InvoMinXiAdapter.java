/*
 * Lists stock movements. Each row shows name, type, quantity and time from its map, plus an icon
 * chosen from the type field. getItem hands back the whole row map, so a click handler can read
 * every field. Rows are recycled through a ViewHolder kept in the view's tag, and all fields,
 * including the icon, are rebound on every call.
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 进销存明细(GETPRO)。每行一条出入库记录: "pname"、"ptype"、"type"("1" 入库, 其余出库)、
 * "number" 和 "time"。getItem 返回该行的 map, 点击一行时首页用它打开详情。
 */
public class InvoMinXiAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Caller's list, indexed directly by position.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;

	public InvoMinXiAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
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
					R.layout.item_invo_minxi, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.t1);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.t2);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.t3);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.t4);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fetched once per call so the four texts and the icon all read the same map.
		LinkedHashTreeMap<String, String> map = mAppList.get(position);
		viewHolder.nameText.setText(map.get("pname"));
		viewHolder.typeText.setText(map.get("ptype"));
		viewHolder.numberText.setText(map.get("number"));
		viewHolder.timeText.setText(map.get("time"));
		// 入库/出库图标, 与详情对话框相同: "1" 入库
		if ("1".equals(map.get("type"))) {
			// Only the exact string "1" selects invo_ruku; any other value, including null, gets
			// invo_chuku. For example, a type of "2" shows invo_chuku.
			viewHolder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.invo_ruku));
		} else {
			viewHolder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.invo_chuku));
		}
		return convertView;
	}

	/**
	 * Holds a row's five views between recycles.
	 */
	public static class ViewHolder {
		ImageView imageView;
		TextView nameText;
		TextView typeText;
		TextView numberText;
		TextView timeText;
	}
}
