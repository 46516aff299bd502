/*
 * Shows template backgrounds in a grid. getView reads bg from the map at the position and clears
 * the recycled image view. It then either paints a colour or starts an image load. Map values are
 * Objects, so bg is turned into a string with toString before it is tested.
 */
package com.mx.talnerix.lord.adapter.microAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 选择模板(GET_PLATE)的宫格。每格显示模板的背景 "bg": 与 MicroBackgroundView 相同,
 * 含 "#" 的是颜色, 其余是图片地址。格子的位置就是模板在 MicroAddActivity.ADDLIST 里的下标。
 */
public class MicroAddPicAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LinkedHashTreeMap<String, Object>> mAppList = null;

	public MicroAddPicAdapter(ArrayList<LinkedHashTreeMap<String, Object>> messagelist, Context context) {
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
					R.layout.item_micro_add_pic, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The map holds Object values, hence toString before the string tests.
		String bg = mAppList.get(position).get("bg").toString();
		// 复用的格子可能还留着上一个模板的颜色或图片, 两样都先清掉
		viewHolder.imageView.setImageDrawable(null);
		// A transparent background keeps a cell that once held a colour from showing it behind a
		// newly loaded image.
		viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
		// Any bg containing "#" is parsed as a colour; for example, "#336699" becomes the
		// background. Every other value is passed to the ImageLoader as an image address.
		if (bg.contains("#")) {
			viewHolder.imageView.setBackgroundColor(Color.parseColor(bg));
		} else {
			// Loads asynchronously with the shared options, over the transparent background set
			// above.
			GalleryAppImpl.getInstance().imageLoader.displayImage(bg, viewHolder.imageView, GalleryAppImpl.getInstance().options);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView imageView;
	}
}
