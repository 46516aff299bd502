/*
 * Renders staff grid cells. Each getView fills a new or recycled cell with name, sid behind a
 * fixed prefix and an avatar loaded through the shared ImageLoader. mAppList is the caller's list
 * itself, so the grid reflects whatever the caller puts in it once notifyDataSetChanged runs.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.view.CircleImageView;

import java.util.ArrayList;

/**
 * 员工宫格(STAFF)。每格读 "image"(头像地址)、"name" 和 "sid"(工号)。
 * 持有调用者的列表本身: 下拉刷新时任务在原列表上清空重填, 再 notifyDataSetChanged。
 */
public class StaffAdapter extends BaseAdapter {
	/**
	 * Held by reference and indexed directly by position.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList;
	private Context mContext;

	public StaffAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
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
		ViewHolder viewHolder = null;
		// Views are looked up once per inflated cell and kept in its tag, so recycled cells skip
		// the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (CircleImageView) convertView.findViewById(R.id.staff_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.id = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text and image are rebound on every call because a recycled cell keeps the previous
		// occupant's content.
		viewHolder.name.setText(mAppList.get(position).get("name"));
		viewHolder.id.setText("工号" + mAppList.get(position).get("sid"));
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("image"), viewHolder.logo, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView id;
		public CircleImageView logo;
	}
}
