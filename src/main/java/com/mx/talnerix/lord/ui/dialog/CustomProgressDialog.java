/*
 * A centered loading dialog that shows a spinner and one line of text. createDialog builds it from
 * the SpinnerProgressDialog style and the customprogressdialog layout.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mx.zendefen.R;

/**
 * 加载中对话框: 转圈加一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.SpinnerProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * Looks up the text view inside the content that createDialog set, so call this only on
	 * dialogs made by createDialog. It returns this for chaining, e.g.
	 * createDialog(ctx).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
