/*
 * Shows members as grid cells. Each getView sets the name text and loads the logo image through
 * the shared ImageLoader into a new or recycled cell. The list is the caller's own and is indexed
 * directly by position.
 */
package com.mx.talnerix.lord.adapter.supplyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 商圈成员宫格(GETCIRLOGOS)。每格一个成员: 标志 "logo" 和名称 "name"。
 */
public class SupplyCircleMemberAdapter extends BaseAdapter {

	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	private Context mContext;

	public SupplyCircleMemberAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supply_circle_member, null);
			holder = new ViewHolder();
			// The id imgae is used as spelled and must match the id in the row layout.
			holder.icon = (ImageView) convertView.findViewById(R.id.imgae);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mAppList.get(position).get("name"));
		// Loads asynchronously into the icon with the shared options.
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("logo"), holder.icon, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public ImageView icon;
	}
}
