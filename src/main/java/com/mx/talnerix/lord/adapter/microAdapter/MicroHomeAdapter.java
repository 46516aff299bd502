/*
 * Lists published entries. Each row shows title and addtime as text and the logo image loaded
 * through the shared ImageLoader. getItem returns the full row map, so a click handler can read
 * other keys. The adapter holds the caller's list and reads it fresh on every call.
 */
package com.mx.talnerix.lord.adapter.microAdapter;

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
 * 我的微展示(GET_UWEI)。每行一篇已发布的微展示: 封面 "logo"、"title" 和 "addtime"。
 * 点开后的页面地址 "url" 由 MicroHomeActivity 自己读取。
 */
public class MicroHomeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;

	public MicroHomeAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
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
		// New rows inflate and cache their three views; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_micro_home, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are rebound on every call so a recycled row never shows the prior item.
		viewHolder.titleText.setText(mAppList.get(position).get("title"));
		viewHolder.dateText.setText(mAppList.get(position).get("addtime"));
		// The logo loads asynchronously with the memory-and-disk options.
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("logo"), viewHolder.imageView, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	public static class ViewHolder {
		ImageView imageView;
		TextView titleText;
		TextView dateText;
	}
}
