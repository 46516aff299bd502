/*
 * Supplies goods rows to a list. getView fills a new or recycled row from the map at its position,
 * showing price behind a currency prefix, the info text and the pic image through the shared
 * ImageLoader. mAppList is the caller's own list, so additions and removals appear once the caller
 * calls notifyDataSetChanged.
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
 * 已发布商品列表(SGLIST)。每行读 "price"、"info" 和图片地址 "pic"。
 * 列表就是 Database.UPLOADED_GOODS_LIST 本身, 翻页和刷新都在原列表上增删, 然后 notifyDataSetChanged。
 */
public class GoodsListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Caller's list reference; getCount and getView index into it directly.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;

	public GoodsListAdapter(ArrayList<LinkedHashTreeMap<String, String>> goodslist, Context context) {
		mContext = context;
		mAppList = goodslist;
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
		// Views are inflated and looked up only for a new row; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: a price of "12.5" is shown as the currency_symbol string followed by "12.5".
		viewHolder.price.setText(mContext.getResources().getString(R.string.currency_symbol)
				+ mAppList.get(position).get("price"));
		viewHolder.content.setText(mAppList.get(position).get("info"));
		// 商品图片
		GalleryAppImpl.getInstance().imageLoader.displayImage(mAppList.get(position).get("pic"), viewHolder.icon, GalleryAppImpl.getInstance().options);
		return convertView;
	}

	/**
	 * Holds a row's three views between recycles.
	 */
	public static class ViewHolder {
		ImageView icon;
		TextView price;
		TextView content;
	}
}
