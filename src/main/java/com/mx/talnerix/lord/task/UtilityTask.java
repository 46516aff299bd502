/*
 * Base for background HTTP tasks built on AsyncTask: a subclass supplies getData, and this class
 * wraps it with a progress indicator and routes the outcome to a TaskCallback. On the UI thread,
 * onPreExecute shows either an inline progress layout inside the given ViewGroup or a progress
 * dialog, then calls onPreStart. doInBackground runs getData on a worker thread and turns any
 * exception into a failed MsgResult. onPostExecute hides the indicator and calls onStateFinish or
 * onStateError with the callback, and checkNetAvabile is a standalone connectivity check.
 */
package com.mx.talnerix.lord.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.ui.dialog.CustomProgressDialog;

public abstract class UtilityTask extends
		AsyncTask<TaskCallback, Void, MsgResult> {

	protected static final String PROGRESS_DIALOG = null;
	public static final byte NET_ERROR_MESSAGE = -1;
	private static ProgressDialog progressDialog = null;
	protected Context context = null;
	private String preDialogMessage = null;
	private ViewGroup view = null;
	private View progressView = null;
	CustomProgressDialog customProgressDialog = null;
	/**
	 * Set back to true in onPostExecute once the progress indicator has been removed.
	 */
	public boolean startTask = true;

	public UtilityTask(Context context) {
		this.context = context;
	}

	public UtilityTask(String preDialogMessage, Context context) {
		super();
		this.preDialogMessage = preDialogMessage;
		this.context = context;
	}

	public UtilityTask(String preDialogMessage, Context context, ViewGroup view) {
		this.preDialogMessage = preDialogMessage;
		this.context = context;
		this.view = view;
		if (!startTask) {
			cancel(true);
		}
		startTask = false;
	}

	public abstract void onPreStart();

	public abstract void getData() throws Exception;

	public abstract void onStateFinish(TaskCallback taskCallBack);

	public abstract void onStateError(TaskCallback taskCallBack);

	@Override
	protected void onPreExecute() {
		// With a container view, the progress layout is inserted into it. A dialog is shown only
		// when there is no view and the message is non-empty, so a null view with a null or empty
		// message shows no progress at all.
		if (view != null) {
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			progressView = factory.inflate(R.layout.customprogressdialog2, null);
			if (preDialogMessage != null) {
				TextView textview = (TextView) progressView
						.findViewById(R.id.id_tv_loadingmsg);
				textview.setText(preDialogMessage);
			}
			LinearLayout layout = (LinearLayout) progressView
					.findViewById(R.id.progress_lay);
			// Centering depends on the parent type: a RelativeLayout uses CENTER_IN_PARENT, a
			// LinearLayout uses centered gravity, and any other ViewGroup keeps the inflated
			// layout's own parameters.
			if (view instanceof RelativeLayout) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.setLayoutParams(layoutParams);
			} else if (view instanceof LinearLayout) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				layout.setGravity(Gravity.CENTER);
			}
			view.addView(layout);
		} else if (preDialogMessage != null && preDialogMessage.length() != 0) {
			customProgressDialog = CustomProgressDialog.createDialog(context);
			customProgressDialog.setMessage(preDialogMessage).show();
		}
		// Called last, so the subclass hook runs with the progress indicator already visible.
		onPreStart();
	}

	@Override
	protected MsgResult doInBackground(TaskCallback... params) {
		MsgResult msgResult = new MsgResult();
		try {
			getData();
			msgResult.successed = true;
			msgResult.taskCallback = params[0];
		} catch (Exception e) {
			msgResult.successed = false;
			e.printStackTrace();
			msgResult.exception = e;
			msgResult.taskCallback = params[0];
		}
		return msgResult;
	}

	@Override
	protected void onPostExecute(MsgResult result) {
		// Errors inside the callbacks are printed instead of crashing the UI thread. A dialog that
		// can't be dismissed (its screen already closed) is printed too, and the callback still runs.
		try {
			// Both branches remove the indicator that onPreExecute chose, using the same
			// view-then-message test, before the outcome callback runs.
			if (result.successed) {
				if (view != null) {
					progressView.setVisibility(View.GONE);
					view.removeView(progressView);
					startTask = true;
				} else if (preDialogMessage != null
						&& preDialogMessage.length() != 0) {
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startTask = true;
				}

				onStateFinish(result.taskCallback);

			} else {
				if (view != null) {
					progressView.setVisibility(View.GONE);
					view.removeView(progressView);
					startTask = true;
				} else if (preDialogMessage != null
						&& preDialogMessage.length() != 0) {
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startTask = true;
				}
				onStateError(result.taskCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历所有网络接口是否有网络状态是'CONNECTED'的，如果有则有网络，没有则无网络。
	 */
	public boolean checkNetAvabile(Context cxt) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Falls back to the application context when the given context yields no
		// ConnectivityManager; if neither does, the result is false.
		if (cm == null) {
			cm = (ConnectivityManager) cxt.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (cm == null) {
			flag = false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// Stops at the first network in CONNECTED state; a device with none, or a null
				// array, gives false.
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						break;
					}
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}
}
