/*
 * Feeds a fixed strip of identical drawables to a horizontal list. The array is built once in the
 * constructor, and getView only binds the drawable id at each position. Subclasses choose the
 * drawable through the protected constructor, as CircleCityAdapter does.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mx.zendefen.R;

/**
 * 登录页顶部的云朵滚动条: 每项一张云朵图片(login_yun)。
 * HorizontalScrollListView 自己负责循环滚动, 这里只给出图片。
 */
public class LoginYunAdapter extends BaseAdapter {

	private Context mContext;
	// 两张相接, 条带比屏幕宽, 滚到尾部时可以接回开头
	private int[] images;

	/**
	 * The public form always uses login_yun.
	 */
	public LoginYunAdapter(Context context) {
		this(context, R.drawable.login_yun);
	}

	/** 同样的滚动条, 换一张图片 */
	protected LoginYunAdapter(Context context, int image) {
		mContext = context;
		// Two copies of the same id, so getCount is always 2 and getItem returns the drawable id
		// boxed as an Integer.
		images = new int[] { image, image };
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_login_yun, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every call so a recycled view shows this position's image.
		viewHolder.image.setImageResource(images[position]);
		return convertView;
	}

	public static class ViewHolder {
		ImageView image;
	}
}
