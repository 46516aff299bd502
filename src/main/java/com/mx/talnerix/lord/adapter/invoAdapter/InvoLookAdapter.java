/*
 * Lists products in four text columns: name, type, balance and alarm, each taken from the row's
 * map. The constructor chooses the row layout and keeps it in mLayout. The alarm column is filled
 * only when that layout contains t4, which lets a subclass reuse the class with a narrower layout.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 补货查询(ALARM)。每行一个需要补货的商品: "pname"、"ptype"、库存数 "balance"
 * 和入库时设的预警数 "alarm"。行布局里没有 t4 (预警数) 的, 这一列就不显示 (见 InvoWarnAdapter)。
 */
public class InvoLookAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	/**
	 * Fixed at construction, so every row of one adapter inflates the same layout and a recycled
	 * holder always matches it.
	 */
	private final int mLayout;

	public InvoLookAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
		this(messagelist, context, R.layout.item_invo_look);
	}

	/**
	 * Protected so subclasses can supply their own row layout.
	 */
	protected InvoLookAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context, int layout) {
		super();
		this.mContext = context;
		this.mAppList = messagelist;
		this.mLayout = layout;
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
					mLayout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.t1);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.t2);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.t3);
			// findViewById returns null when the layout has no t4, and getView relies on that
			// null.
			viewHolder.alarmText = (TextView) convertView.findViewById(R.id.t4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, String> map = mAppList.get(position);
		viewHolder.nameText.setText(map.get("pname"));
		viewHolder.typeText.setText(map.get("ptype"));
		viewHolder.balanceText.setText(map.get("balance"));
		// Skips the alarm value when the row layout lacks t4.
		if (viewHolder.alarmText != null) {
			viewHolder.alarmText.setText(map.get("alarm"));
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView nameText;
		TextView typeText;
		TextView balanceText;
		TextView alarmText;
	}
}
