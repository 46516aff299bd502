/*
 * Binds order-detail goods, each a string map, to rows showing the count, the filtered name and
 * description, the picture, and price or points chosen by the "jifen" flag. When jifen is 0, the
 * row shows the discounted dprice with the original price struck through if dprice is non-zero,
 * otherwise the plain price, plus gifted points from e_balance when they are non-zero. When jifen
 * is 1, the row shows the points cost from e_balance together with the price if the price is
 * non-zero. Price and points views are hidden at the start of every bind and shown again only by
 * the branch that applies.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.TextViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {

	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Scratch value overwritten on every bind before the picture is loaded.
	 */
	private String picture_url;
	private LayoutInflater mInflater = null;

	public OrderDetailAdapter(Context context,
			ArrayList<LinkedHashTreeMap<String, String>> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.my_order_check_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.goods_describe);
			viewHolder.old_price = (TextView) convertView
					.findViewById(R.id.goods_price_old);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.goods_price);
			viewHolder.integral_price = (TextView) convertView
					.findViewById(R.id.integral_price);
			viewHolder.send_integral = (TextView) convertView
					.findViewById(R.id.goods_send_integral);
			viewHolder.goods_num = (TextView) convertView
					.findViewById(R.id.goods_num);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.goods_image);

			viewHolder.integral_price_title = (RelativeLayout) convertView
					.findViewById(R.id.integral_price_title);
			viewHolder.send_integral_title = (RelativeLayout) convertView
					.findViewById(R.id.send_integral_title);

			viewHolder.goods_decrease = (TextView) convertView
					.findViewById(R.id.goods_decrease);
			viewHolder.goods_add = (TextView) convertView
					.findViewById(R.id.goods_add);

			// 设置总价和数量的显示状态
			viewHolder.number.setVisibility(View.VISIBLE);
			// The quantity buttons stay hidden, so they are set only when a row is inflated.
			viewHolder.goods_decrease.setVisibility(View.GONE);
			viewHolder.goods_add.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// A recycled row may still show the previous item's prices or points, so these start
		// hidden on every bind.
		viewHolder.price.setVisibility(View.GONE);
		viewHolder.old_price.setVisibility(View.GONE);
		viewHolder.integral_price_title.setVisibility(View.GONE);
		viewHolder.send_integral_title.setVisibility(View.GONE);

		// count, pic, name and description must be present, because toString on a missing value
		// throws NullPointerException.
		viewHolder.goods_num.setText(list.get(position).get("count").toString());

		picture_url = list.get(position).get("pic").toString();

		viewHolder.name.setText(TextViewUtil.StringFilter(list.get(position)
				.get("name").toString()));
		viewHolder.describe.setText(TextViewUtil.StringFilter(list
				.get(position).get("description").toString()));

		// Float.parseFloat followed by an int cast truncates, so "0.5" counts as 0 and "1.9" as 1;
		// text that is not a number throws NumberFormatException. A null jifen matches neither
		// branch, so all price and points views stay hidden.
		if (list.get(position).get("jifen") != null
				&& (int) Float.parseFloat(list.get(position).get("jifen")) == 0) {
			// A dprice of "12.80" truncates to 12 and shows as a discount, while "0.50" truncates
			// to 0 and falls through to the plain price.
			if (list.get(position).get("dprice") != null
					&& list.get(position).get("dprice").toString().length() != 0
					&& ((int) Float.parseFloat(list.get(position).get("dprice")
							.toString())) != 0) {
				viewHolder.price.setText("￥"
						+ list.get(position).get("dprice").toString());
				viewHolder.price.setVisibility(View.VISIBLE);
				viewHolder.old_price.setText("￥"
						+ list.get(position).get("price").toString());
				viewHolder.old_price.setVisibility(View.VISIBLE);
				// setFlags replaces the paint flags with strike-through only. The flag stays on a
				// recycled view, but old_price is made visible only in this branch.
				viewHolder.old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

			} else {
				viewHolder.price.setText("￥"
						+ list.get(position).get("price").toString());
				viewHolder.price.setVisibility(View.VISIBLE);
			}

			// Gifted points appear only when the integer part of e_balance is non-zero.
			if (list.get(position).get("e_balance") != null
					&& list.get(position).get("e_balance").toString().length() != 0
					&& (int) Float.parseFloat(list.get(position)
							.get("e_balance").toString()) != 0) {

				viewHolder.send_integral_title.setVisibility(View.VISIBLE);
				viewHolder.send_integral.setText(list.get(position)
						.get("e_balance").toString());
			}

		} else if (list.get(position).get("jifen") != null
				&& (int) Float.parseFloat(list.get(position).get("jifen")) == 1) {

			// 积分换购
			if (list.get(position).get("e_balance") != null
					&& list.get(position).get("e_balance").toString().length() != 0
					&& (int) Float.parseFloat(list.get(position)
							.get("e_balance").toString()) != 0) {
				// For a points item, a non-zero price shows points plus cash; otherwise only the
				// points cost is shown. An e_balance of zero leaves both hidden.
				if (list.get(position).get("price") != null
						&& list.get(position).get("price").toString().length() != 0
						&& (int) Float.parseFloat(list.get(position)
								.get("price").toString()) != 0) {

					viewHolder.integral_price.setText(list.get(position)
							.get("e_balance").toString());
					viewHolder.price.setText("￥"
							+ list.get(position).get("price").toString());

					viewHolder.integral_price_title
							.setVisibility(View.VISIBLE);
					viewHolder.price.setVisibility(View.VISIBLE);

				} else {
					viewHolder.integral_price.setText(list.get(position)
							.get("e_balance").toString());
					viewHolder.integral_price_title
							.setVisibility(View.VISIBLE);
				}
			}
		}

		// Loads the picture address into the icon with the application's shared loader and
		// options. The listener callbacks do nothing.
		GalleryAppImpl
				.getInstance()
				.imageLoader
				.displayImage(picture_url, viewHolder.icon,
						GalleryAppImpl.getInstance().options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								// 载入图片之前调用方法
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								// 载入失败调用的方法

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// 载入成功之调用的方法
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});

		return convertView;
	}

	public static class ViewHolder {

		public TextView name; // 商品名称
		public TextView describe; // 商品描述
		public TextView price; // 商品的价格
		public TextView old_price; // 商品原价
		public TextView integral_price;// 积分换购的所需积分
		public TextView send_integral; // 赠送积分
		public ImageView icon; // 商品图片
		public TextView goods_num; // 商品数量
		public TextView number;
		/**
		 * Container for the points-cost label; it is shown only for jifen 1 with non-zero
		 * e_balance.
		 */
		public RelativeLayout integral_price_title;
		/**
		 * Container for the gifted-points label; it is shown only for jifen 0 with non-zero
		 * e_balance.
		 */
		public RelativeLayout send_integral_title;
		public TextView goods_decrease;
		public TextView goods_add;

	}

}
