/*
 * Lists replies as text-only rows. Each getView fills title, content and addtime from the map at
 * the position into a new or recycled row. No images are loaded here, so the shared ImageLoader is
 * never used.
 */
package com.mx.talnerix.lord.adapter.supplyAdapter;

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
 * 商圈帖子的回复列表(GETRECIR)。回复发出时带 "title" 和 "content"(ADDRECIR),
 * 每行显示这两项和回复时间 "addtime"。
 */
public class SupplyCircleDetailAdapter extends BaseAdapter {

	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	private Context mContext;

	public SupplyCircleDetailAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
		mContext = context;
		mAppList = messagelist;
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
		ViewHolder holder;
		// Views are inflated and looked up once per new row; otherwise the holder from the tag is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_circle_detail, null);
			holder = new ViewHolder();
			// The holder field name is bound to R.id.title and shows the title key.
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are rebound on each call because recycled rows keep their old text.
		holder.name.setText(mAppList.get(position).get("title"));
		holder.content.setText(mAppList.get(position).get("content"));
		holder.date.setText(mAppList.get(position).get("addtime"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView content;
		public TextView date;
	}
}
