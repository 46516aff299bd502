/*
 * A reply dialog assembled by a builder. The caller sets the title, the button texts and the
 * listeners, then create() inflates dialog_custom and wires each button to call its listener with
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The builder keeps the input field and radio
 * group from its last create(), so the positive listener can read getMessage() and getStatus()
 * through it.
 */
package com.mx.talnerix.lord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mx.zendefen.R;

/**
 * 回复留言的对话框：标题、回复内容输入框、状态选择（显示/隐藏）、提交和取消两个按钮。
 * 按钮不会自己关闭对话框，由监听里决定是否 dismiss。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * This is set only in create(), so getMessage and getStatus need create() to have run
		 * first.
		 */
		private EditText message;
		private RadioGroup status;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 输入的回复内容 */
		public Editable getMessage() {
			return message.getText();
		}

		/** 状态：1 显示，0 隐藏 */
		public String getStatus() {
			// Any checked button other than status_hide gives "1", and so does having nothing
			// checked.
			return status.getCheckedRadioButtonId() == R.id.status_hide ? "0" : "1";
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			// The width matches the window so the dialog spans it, while the height wraps the
			// content.
			dialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// Each create() builds a fresh dialog and rebinds these fields, so the getters always
			// read the most recently created one.
			message = (EditText) layout.findViewById(R.id.message);
			status = (RadioGroup) layout.findViewById(R.id.status_group);

			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			positive.setText(positiveButtonText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the button does nothing, and it does not even close the
					// dialog.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			negative.setText(negativeButtonText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			return dialog;
		}
	}
}
