/*
 * Shows one row per month with its income, expend and balance, and under each row a detail panel
 * (lay_l) that opens and closes when the row header (lay_r) is tapped. Opening a panel goes
 * through getMore, which draws that position's detail rows from detailCache or, if none are
 * cached, sends a MOREM request and caches the answer. detailCache and expandState are keyed by
 * list position and shared by getView, the click listener and getMore. This lets a recycled row
 * view restore its panel: getView first collapses the panel, then reopens it only when expandState
 * records VISIBLE. The panel's tag holds the position it currently shows, so a late answer can
 * tell whether that view was reused.
 */
package com.mx.talnerix.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.GetBlotterMoreListTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标准记账本
 */
public class BlotterAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Month rows read by the keys yearmonth, income, expend and balance; the caller's list is kept
	 * by reference, so its size is the row count.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> mAppList = null;
	/**
	 * Detail rows per list position, filled only by a successful MOREM answer; because the key is
	 * the position, the cache follows positions in mAppList, not months.
	 */
	HashMap<Integer, ArrayList<LinkedHashTreeMap<String, String>>> detailCache = new HashMap<Integer, ArrayList<LinkedHashTreeMap<String, String>>>();
	/**
	 * Position to View.VISIBLE or View.GONE; a position with no entry has never been opened and is
	 * shown collapsed.
	 */
	HashMap<Integer, Integer> expandState = new HashMap<Integer, Integer>();

	public BlotterAdapter(
			ArrayList<LinkedHashTreeMap<String, String>> messagelist,
			Context context) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// item_month is inflated only for a new view; the holder stored in its tag avoids repeated
		// findViewById on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_month, null);

			viewHolder = new ViewHolder();

			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.income = (TextView) convertView.findViewById(R.id.money1);
			viewHolder.expend = (TextView) convertView.findViewById(R.id.money2);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.money3);
			viewHolder.lay_r = (RelativeLayout) convertView
					.findViewById(R.id.lay_r);
			viewHolder.lay_l = (LinearLayout) convertView
					.findViewById(R.id.lay_l);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.month.setText(mAppList.get(position).get("yearmonth"));
		viewHolder.income.setText(mAppList.get(position).get("income"));
		viewHolder.expend.setText(mAppList.get(position).get("expend"));
		viewHolder.balance.setText(mAppList.get(position).get("balance"));

		// Collapse first, because convertView may come from another position that was expanded;
		// only a recorded VISIBLE state expands it again. The tag tells a detail request's answer
		// which position the layout shows now.
		viewHolder.lay_l.setVisibility(View.GONE);
		viewHolder.lay_l.setTag(position);

		// A recorded GONE leaves the panel collapsed; a recorded VISIBLE redraws it through
		// getMore, from the cache when present, otherwise by a new request.
		if (expandState.get(position) != null) {
			viewHolder.lay_l.setVisibility(expandState.get(position));
			if (viewHolder.lay_l.getVisibility()==View.VISIBLE) {
				getMore(mAppList.get(position).get("yearmonth"),
						viewHolder.lay_l, position,
						detailCache.get(position));
			}
		}

		final LinearLayout layout = viewHolder.lay_l;
		
		// The listener is set again on every bind so that it uses this bind's position. Closing
		// records GONE and drops the rows but keeps the cache, so reopening needs no request.
		viewHolder.lay_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layout.getVisibility() == View.GONE) {
					getMore(mAppList.get(position).get("yearmonth"), layout,
							position, detailCache.get(position));
				} else {
					layout.setVisibility(View.GONE);
					expandState.put(position, View.GONE);
					layout.removeAllViews();
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {

		public TextView month;
		public TextView income;// 本月收入金额
		public TextView expend;
		public TextView balance;// 本月结余
		public RelativeLayout lay_r;
		public LinearLayout lay_l;
	}

	/**
	 * Draws detail rows at once when details is non-null, otherwise requests them and draws on
	 * success. Database.currentActivity must hold a view with id lay.
	 */
	public void getMore(String yearmonth, final LinearLayout layout,
			final int position,
			ArrayList<LinkedHashTreeMap<String, String>> details) {
		// Clears rows left from an earlier position or an earlier opening so they don't pile up.
		layout.removeAllViews();
		// A non-null but empty cache adds nothing and never sets VISIBLE, so such a month stays
		// collapsed without a new request.
		if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.item_month_day, null);
				((TextView) v.findViewById(R.id.day)).setText(details.get(i).get("time"));
				((TextView) v.findViewById(R.id.beizhu)).setText(mContext.getResources().getString(R.string.beizhu) + details.get(i).get("remark"));
				((TextView) v.findViewById(R.id.category)).setText(details.get(i).get("category"));
				
				String income = details.get(i).get("income");
				String expend = details.get(i).get("expend");
				// The compare is on the exact text: income "0.00" shows the expend value with the
				// zhichu label; any other text, e.g. "0" or "12.50", shows the income with the
				// shouru label.
				if (!income .equals("0.00")) {
					((TextView) v.findViewById(R.id.money)).setText(income);
					((TextView) v.findViewById(R.id.pay_income)).setText(mContext.getResources().getString(R.string.shouru));
				}else {
					((TextView) v.findViewById(R.id.money)).setText(expend);
					((TextView) v.findViewById(R.id.pay_income)).setText(mContext.getResources().getString(R.string.zhichu));
				}
				
				layout.addView(v);
				layout.setVisibility(View.VISIBLE);
				expandState.put(position, View.VISIBLE);
			}
		} else {
			// Builds {"request":"MOREM","param":{"uid":…,"yearmonth":…}} for the month being
			// opened.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Database.uid_string);
			map.put("yearmonth", yearmonth);
			HashMap<String, Object> request = new HashMap<String, Object>();
			request.put("request", "MOREM");
			request.put("param", map);
			String json = JsonHelper.toJson(request);
			final GetBlotterMoreListTask moreTask = new GetBlotterMoreListTask(
					"", mContext,
					(ViewGroup) Database.currentActivity.findViewById(R.id.lay),
					json);
			moreTask.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
					// Only code 1000 is stored; any other code leaves the cache empty, so the next
					// tap sends the request again.
					if (moreTask.code == 1000) {
						// Stored before the tag check so an answer that arrives after the view was
						// reused is not lost.
						detailCache.put(position, moreTask.staff_List);
						expandState.put(position, View.VISIBLE);
						// Reused for another month meanwhile, the layout is left alone: this
						// month's rows are drawn from the cache when its row is shown again.
						if (!Integer.valueOf(position).equals(layout.getTag())) {
							return;
						}
						// Rows of an earlier answer for the same tap are replaced, not repeated.
						layout.removeAllViews();
						for (int i = 0; i < moreTask.staff_List.size(); i++) {
							View v = LayoutInflater.from(mContext).inflate(
									R.layout.item_month_day, null);
							((TextView) v.findViewById(R.id.day)).setText(moreTask.staff_List.get(i).get("time"));
							((TextView) v.findViewById(R.id.beizhu)).setText(mContext.getResources().getString(R.string.beizhu) + moreTask.staff_List.get(i).get("remark"));
							((TextView) v.findViewById(R.id.category)).setText(moreTask.staff_List.get(i).get("category"));
							String income = moreTask.staff_List.get(i).get("income");
							String expend = moreTask.staff_List.get(i).get("expend");
							if (!income .equals("0.00")) {
								((TextView) v.findViewById(R.id.money)).setText(income);
								((TextView) v.findViewById(R.id.pay_income)).setText(mContext.getResources().getString(R.string.shouru));
							}else {
								((TextView) v.findViewById(R.id.money)).setText(expend);
								((TextView) v.findViewById(R.id.pay_income)).setText(mContext.getResources().getString(R.string.zhichu));
							}
							layout.addView(v);
						}
						// Set after the loop, so an empty answer still shows the panel (empty) and
						// records VISIBLE.
						layout.setVisibility(View.VISIBLE);
					}
				}

				// On failure nothing is stored and the panel stays collapsed; a later tap retries.
				@Override
				public void onFailed() {
				}
			});
		}
	}
}
