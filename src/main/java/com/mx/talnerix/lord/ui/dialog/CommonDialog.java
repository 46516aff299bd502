/*
 * Builds and shows modal alert dialogs through static helpers, each starting from a fresh
 * AlertDialog.Builder for the given Context. Each helper sets the title only when it is non-null
 * and non-empty, and applies the cancel flag. Each button handler dismisses the dialog first. It
 * then calls yes() for a positive button or no() for a negative one, but only when a DialoListener
 * was passed. noButtonDialog and one_dialog return the builder so callers can keep working with
 * it, while the other helpers show the dialog and return nothing.
 */
package com.mx.talnerix.lord.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mx.talnerix.lord.interfaces.DialoListener;

public class CommonDialog {
	static Dialog dialog2 = null;

	/**
	 * Shows a one-button dialog at once. setCancelable unboxes cancel, so a null Boolean throws a
	 * NullPointerException before anything appears.
	 */
	public static void one(Context context, String message, String title,
			Boolean cancel, String okButton, final DialoListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		dialog.setMessage(message);
		dialog.setPositiveButton(okButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss(); 
				if (listener != null) {
					listener.yes();
				}
			}
		});
		dialog.create().show();
	}

	/**
	 * 无按钮
	 */
	public static AlertDialog.Builder noButtonDialog(Context context, String message,
			String title, Boolean cancel) {
		// Nothing is shown here, so the caller must call create() and show() on the returned
		// builder. The dialog has no buttons, so with cancel false the user has no way to close
		// it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		// An empty or null message is left unset, so the body stays blank and only the title (if
		// any) appears.
		if (message != null && message.length() != 0) {
			dialog.setMessage(message);

		}
		return dialog;
	}

	/**
	 * 单按钮对话框，显示后返回Builder
	 */
	public static AlertDialog.Builder one_dialog(Context context, String message,
			String title, Boolean cancel, String okButton,
			final DialoListener listener) {
		// The dialog is already showing when the builder is returned. Calling show() on that
		// builder again would open a second, separate dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		dialog.setMessage(message);
		dialog.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
			
			@Override 
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if (listener != null) {
					listener.yes();
				}
			}
		});
		dialog.create().show();
		return dialog;

	}

	/**
	 * 带自定义view的对话框
	 * @param context 上下文
	 * @param view 添加的view
	 */
	public static void onehasview(Context context, String message,
			String title, Boolean cancel, String okButton, View view,
			final DialoListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		// The custom view takes the message's place; message is not used here.
		dialog.setView(view);
		dialog.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
		
			@Override 
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if (listener != null) {
					listener.yes();
				}
			}
		});
		dialog.create().show();

	}

	/**
	 * Two-button version: goon leads to listener.yes() and giveup leads to listener.no(). Closing
	 * by back or an outside touch (possible when cancel is true) calls neither.
	 */
	public static void two(Context context, String message, String title,
			Boolean cancel, String goon, String giveup,
			final DialoListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		dialog.setMessage(message);
		dialog.setPositiveButton(goon, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.yes();
				}
			}
		});
		dialog.setNegativeButton(giveup, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.no();
				}
			}
		});
		dialog.create().show();
	}

	/**
	 * 带自定义view的对话框
	 * @param context 上下文
	 * @param view 添加的view
	 */
	public static void twohasview(Context context, String message,
			String title, Boolean cancel, String okButton,
			String cancelButton, View view, final DialoListener listener) {
		// Same two-button flow as two, but the custom view fills the body and message is never
		// applied.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (title != null && title.length() != 0) {
			dialog.setTitle(title);
		}
		dialog.setCancelable(cancel);
		dialog.setView(view);
		dialog.setPositiveButton(okButton,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener!=null) {
					listener.yes();
				}
			}
		});
		dialog.setNegativeButton(cancelButton,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener!=null) {
					listener.no();
				}
			}
		});
		dialog.create().show();

	}

}
