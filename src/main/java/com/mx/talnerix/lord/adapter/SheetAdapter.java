/*
 * Renders attendance rows. Each getView shows name, sid behind a fixed prefix, an avatar image and
 * one time column chosen by page. page 0 reads uptime and any other value reads downtime. The
 * value is whole seconds, so it is multiplied by 1000 into milliseconds before being formatted as
 * hours and minutes. setPage only stores the value, so the caller must refresh the list for rows
 * to redraw.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 某一天的考勤记录(CLOCK)。每行读 "name"、"sid"、"image", 以及与打卡列表相同的
 * "uptime" / "downtime": 打卡时刻的秒数(Unix 时间), "0" 表示未打卡。
 * setPage(0) 显示上班时间, setPage(1) 显示下班时间。
 */
public class SheetAdapter extends BaseAdapter {
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList;
	private Context mContext;
	// 0 上班, 1 下班
	private int page = 0;

	public SheetAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
		mContext = context;
		mAppList = messagelist;
	}

	/**
	 * Stores page without redrawing; call notifyDataSetChanged afterwards so visible rows switch
	 * columns.
	 */
	public void setPage(int page) {
		this.page = page;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sheet, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (CircleImageView) convertView.findViewById(R.id.staff_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.id = (TextView) convertView.findViewById(R.id.number);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(mAppList.get(position).get("name"));
		viewHolder.id.setText("工号" + mAppList.get(position).get("sid"));
		String time;
		// Any value other than 0 selects downtime, so setPage(2) behaves like setPage(1).
		if (page == 0) {
			time = mAppList.get(position).get("uptime");
		} else {
			time = mAppList.get(position).get("downtime");
		}
		// A value of "0" shows the wdk string instead of a time.
		if (Long.parseLong(time) == 0) {
			viewHolder.time.setText(mContext.getResources().getString(R.string.wdk));
		} else {
			// Seconds times 1000 gives the milliseconds Date expects; HH:mm is formatted in the
			// device's default time zone.
			viewHolder.time.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(time) * 1000)));
		}
		// The avatar loads asynchronously into the circular view using the shared options.
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("image"), viewHolder.logo, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	/**
	 * Holds a row's four views between recycles.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView id;
		public TextView time;
		public CircleImageView logo;
	}
}
