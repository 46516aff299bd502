/*
 * Stand-in for a month calendar widget in the times-square package (com.squareup.timessquare.CalendarView).
 * The served times-square library has no such class, so this is written from its one caller,
 * ui/activity/AttenceActivity (page activity_attence4, view id "calendar", inflated from XML):
 * setOnDateSelectedListener / setOnMonthChangedListener and their listener interfaces.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历: 顶部 "<  yyyy年M月  >" 翻月, 下面是星期行和 6 行 x 7 列的日期.
 * 单选: 点一天选中它 (onDateSelected), 再点已选中的那天也是再选中它 (onDateSelected);
 * 翻月时回调 onChangedToPreMonth / onChangedToNextMonth, 参数为新月份的 1 号.
 * 开始显示今天所在的月份, 今天的日期用红字.
 */
public class CalendarView extends LinearLayout {

	/** 日期选中/取消选中 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	/** 翻到上个月/下个月 */
	public interface OnMonthChangedListener {
		void onChangedToPreMonth(Date dateOfMonth);

		void onChangedToNextMonth(Date dateOfMonth);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int TEXT_COLOR = 0xff333333;
	private static final int WEEK_COLOR = 0xff888888;
	private static final int TODAY_COLOR = 0xffe53935;
	private static final int SELECTED_BG = 0xffff9800;

	private OnDateSelectedListener onDateSelectedListener;
	private OnMonthChangedListener onMonthChangedListener;
	/** 显示的月份 (1 号 0 点) */
	private final Calendar month = Calendar.getInstance();
	/** 选中的日期, 没有为 null */
	private Calendar selected;
	private TextView title;
	private final TextView[] cells = new TextView[42];

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.onDateSelectedListener = listener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		this.onMonthChangedListener = listener;
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		clearTime(month);
		month.set(Calendar.DAY_OF_MONTH, 1);

		// 标题行: 上个月, 年月, 下个月
		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(HORIZONTAL);
		TextView pre = cell("<", TEXT_COLOR);
		title = cell("", TEXT_COLOR);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		TextView next = cell(">", TEXT_COLOR);
		header.addView(pre, new LayoutParams(0, dp(44), 1));
		header.addView(title, new LayoutParams(0, dp(44), 5));
		header.addView(next, new LayoutParams(0, dp(44), 1));
		pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				show();
				if (onMonthChangedListener != null)
					onMonthChangedListener.onChangedToPreMonth(month.getTime());
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				show();
				if (onMonthChangedListener != null)
					onMonthChangedListener.onChangedToNextMonth(month.getTime());
			}
		});
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 星期行
		LinearLayout week = new LinearLayout(getContext());
		week.setOrientation(HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			week.addView(cell(WEEK[i], WEEK_COLOR), new LayoutParams(0, dp(32), 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 日期
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			for (int c = 0; c < 7; c++) {
				final TextView day = cell("", TEXT_COLOR);
				day.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dayClicked((Calendar) v.getTag());
					}
				});
				cells[r * 7 + c] = day;
				row.addView(day, new LayoutParams(0, dp(40), 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		show();
	}

	/** 按当前月份填写标题和日期格 */
	private void show() {
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		Calendar today = Calendar.getInstance();
		clearTime(today);
		// 1 号前面空出的格数 (周日为第一列)
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int d = i - offset + 1;
			if (d < 1 || d > days) {
				cell.setText("");
				cell.setTag(null);
				cell.setClickable(false);
				cell.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			Calendar date = (Calendar) month.clone();
			date.set(Calendar.DAY_OF_MONTH, d);
			cell.setText(String.valueOf(d));
			cell.setTag(date);
			cell.setClickable(true);
			boolean isSelected = selected != null && selected.getTimeInMillis() == date.getTimeInMillis();
			cell.setBackgroundColor(isSelected ? SELECTED_BG : Color.TRANSPARENT);
			cell.setTextColor(isSelected ? Color.WHITE : date.getTimeInMillis() == today.getTimeInMillis() ? TODAY_COLOR : TEXT_COLOR);
		}
	}

	private void dayClicked(Calendar date) {
		if (date == null)
			return;
		selected = date;
		show();
		if (onDateSelectedListener != null)
			onDateSelectedListener.onDateSelected(date.getTime());
	}

	private TextView cell(String text, int color) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return t;
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
