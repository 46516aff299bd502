/*
 * Shows the detail of one record as a list of label/value rows, where each position has a fixed
 * label from string resources and the string at that index of the given list as its value. The
 * value normally goes on a button. At position 3 it instead picks one of two images, depending on
 * whether it equals "1". Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zendefen.R;

import java.util.ArrayList;

public class InvoDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Indexed by position. Indexes 0 to 9 each have a fixed meaning in getView, and the list's
	 * size alone sets the row count.
	 */
	private ArrayList<String> mAppList = null;

	public InvoDetailAdapter(ArrayList<String> messagelist, Context context) {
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
		// The position doubles as the id, since rows have no id of their own.
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(17)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invo_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.t1);
			viewHolder.valueButton = (Button) convertView
					.findViewById(R.id.t2);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			// The holder kept in the tag lets a reused view skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only position 3 sets an image, so it is cleared first on every bind. Otherwise a view
		// reused from position 3 would carry its image into another row.
		viewHolder.imageView.setImageDrawable(null);
		switch (position) {
		case 0:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.cpmc));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 1:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.xinghao));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 2:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.tjrq));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 3:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.leixing));
			// The button text is emptied because the value is shown as an image instead: "1"
			// selects invo_ruku and any other string selects invo_chuku.
			viewHolder.valueButton.setText("");
			if (mAppList.get(position).equals("1")) {
				viewHolder.imageView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.invo_ruku));
			} else {
				viewHolder.imageView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.invo_chuku));
			}
			break;
		case 4:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.shuliang2));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 5:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.kcs));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 6:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.danwei));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 7:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.danjia));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 8:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.zongjia));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		case 9:
			viewHolder.titleText.setText(mContext.getResources().getString(
					R.string.fsrq));
			viewHolder.valueButton
					.setText(mAppList.get(position));
			break;
		// Positions above 9 set nothing here, so only the image is cleared for them.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one row so they are looked up once per inflated view.
	 */
	public static class ViewHolder {

		ImageView imageView;
		TextView titleText;
		Button valueButton;
	}
}
