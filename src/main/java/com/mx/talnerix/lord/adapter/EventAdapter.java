/*
 * Supplies event rows to a list. Each getView fills a new or recycled row from the map at that
 * position, reading title, info, addtime and the pic image address. mAppList is the caller's list
 * object, so changes made to it appear only after the caller calls notifyDataSetChanged. getCount
 * follows the list's size at the moment it is asked.
 */
package com.mx.talnerix.lord.adapter;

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
 * 已发布活动列表(SALIST)。每行读 "title"、"info"、"addtime" 和图片地址 "pic"。
 * 列表就是 Database.UPLOADED_EVENT_LIST 本身, 翻页和刷新都在原列表上增删, 然后 notifyDataSetChanged。
 */
public class EventAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Same object the caller passed, never copied, so its contents drive every count and row.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;

	public EventAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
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
		// A new row is inflated and its four views are cached in a ViewHolder tag; a recycled row
		// reuses that holder instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call because a recycled row still shows the previous item's
		// text.
		viewHolder.title.setText(mAppList.get(position).get("title"));
		viewHolder.content.setText(mAppList.get(position).get("info"));
		// A missing key gives null, which TextView shows as empty text.
		viewHolder.date.setText(mAppList.get(position).get("addtime"));
		// 活动图片
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("pic"), viewHolder.icon, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	/**
	 * Holds a row's views between recycles.
	 */
	public static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView date;
	}
}
