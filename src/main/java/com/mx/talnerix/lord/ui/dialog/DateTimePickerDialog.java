/*
 * A time-only picker dialog whose positive button turns the picked hour and minute into a Calendar
 * and hands it to the listener. The negative button has no listener, so it only closes the dialog.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.mx.zendefen.R;

import java.util.Calendar;

/**
 * 选时间的对话框（24 小时制），点确定后把选中的时间交给监听。
 */
public class DateTimePickerDialog extends AlertDialog {

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, Calendar date);
	}

	private TimePicker timePicker;
	private OnDateTimeSetListener onDateTimeSetListener;

	public DateTimePickerDialog(Context context, String title) {
		super(context);
		setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		// The picker starts at the current time of day.
		Calendar now = Calendar.getInstance();
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(R.string.qd), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is read at click time, so it may be set after the dialog is built.
				// With no listener set, the click only closes the dialog.
				if (onDateTimeSetListener != null) {
					// The date part stays today's date. For example, picking 08:30 at 21:15 gives
					// today at 08:30:00, even though that time has already passed.
					Calendar date = Calendar.getInstance();
					date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
					date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
					date.set(Calendar.SECOND, 0);
					onDateTimeSetListener.OnDateTimeSet(DateTimePickerDialog.this, date);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.quxiao), (OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		onDateTimeSetListener = listener;
	}
}
