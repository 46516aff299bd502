/*
 * Receives JPush broadcasts and logs each one together with its extras. A custom message is
 * rebroadcast inside the app while CircleActivity is in the foreground. When the user opens a
 * notification, the "type" field of the JSON extras and the app's state pick the screen. In the
 * background, or while a login screen (or no activity) is on top, LoginLockActivity opens with the
 * target passed as acid. Otherwise type "2" opens MessageBoxActivity and type "1" opens
 * OrderActivity. Registration, rich-push and connection broadcasts are only logged.
 */
package com.mx.talnerix.lord.common.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mx.talnerix.lord.common.util.ActivityUtils;
import com.mx.talnerix.lord.ui.activity.CircleActivity;
import com.mx.talnerix.lord.ui.activity.LoginLockActivity;
import com.mx.talnerix.lord.ui.activity.MessageBoxActivity;
import com.mx.talnerix.lord.ui.activity.OrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before the action is checked, so the extras of every broadcast are
		// logged.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ",=========== extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : --------" + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Read with getInt, matching printBundle, which also treats this key as an int.
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_NOTI_TYPE));

			 Log.d(TAG," intent.getAction()------------" + intent.getAction());
			 Log.d(TAG,"JPushInterface.ACTION_NOTIFICATION_OPENED-----------"
			 + JPushInterface.ACTION_NOTIFICATION_OPENED);
			// Starts with no component; a class is set only for a recognised type.
			Intent i = new Intent();

			// isrun selects between the foreground routing and the background routing below.
			boolean isrun = ActivityUtils.isRunningForeground();

			Log.d("acid", "-------------" + isrun);

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The class name of the top task's top activity decides whether a login screen is
			// currently showing. With no task of the app the list is empty: no class name.
			java.util.List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

			String classname = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();

			Log.i("acid", "----classname---------" + classname);

			// EXTRA_EXTRA holds the custom JSON string; only its "type" key is read, where "1"
			// leads to order screens and "2" to message screens.
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			Log.d(TAG, "type:" + extras);
			
			try {
				JSONObject object = new JSONObject(extras);
				String type = object.getString("type");
				Log.d(TAG, "type:" + type);

				if (isrun) {
					// In front but on a login screen, or with no top activity: go through
					// LoginLockActivity. Example: top class LoginActivity and type "2" give
					// LoginLockActivity with acid "msg" and id 102.
					if (TextUtils.isEmpty(classname)
							|| classname.equals("com.mx.talnerix.lord.ui.activity.LoginLockActivity")
							|| classname
									.equals("com.mx.talnerix.lord.ui.activity.LoginActivity")) {
						if (type.equals("2")) {
							i.setClass(context, LoginLockActivity.class);
							// These go into the received bundle, which putExtras copies into the
							// intent below, so they travel along with the JPush extras.
							bundle.putString("acid", "msg");
							bundle.putInt("id", 102);
						} else if (type.equals("1")) {
							i.setClass(context, LoginLockActivity.class);
							bundle.putString("acid", "order");
							bundle.putInt("id", 102);
						}
					} else {
						// App in front and past login: open the target directly; OrderActivity
						// also gets the string extra id "1".
						if (type.equals("2")) {
							i.setClass(context, MessageBoxActivity.class);
						} else if (type.equals("1")) {
							i.setClass(context, OrderActivity.class);
							i.putExtra("id", "1");
						}
					}

				} else {
					// App not in front: both types go through LoginLockActivity, with the same
					// extras as in the login-screen case.
					if (type.equals("2")) {
						i.setClass(context, LoginLockActivity.class);
						bundle.putString("acid", "msg");
						bundle.putInt("id", 102);
					} else if (type.equals("1")) {
						i.setClass(context, LoginLockActivity.class);
						bundle.putString("acid", "order");
						bundle.putInt("id", 102);
					}

				}
			} catch (JSONException e) {
				// A parse error is only logged; the intent below then names no screen.
				e.printStackTrace();
			}

			i.putExtras(bundle);
			// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
			// removes activities above an existing instance of the target.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Without a known type there is no screen to open.
			if (i.getComponent() != null) {
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each key is read with the getter of its stored type: the notification id as int, the
		// connection flag as boolean, and all others as String, where a non-String value shows as
		// null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\n--key:" + key + ", value:"
						+ bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\n--key:" + key + ", value:"
						+ bundle.getBoolean(key));
			} else {
				sb.append("\n--key:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// Broadcasts a custom push message while CircleActivity is in the foreground
	private void processCustomMessage(Context context, Bundle bundle) {

		// When the flag is false, the message is dropped after the log line in onReceive.
		if (CircleActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Listeners filter on this action string to get "message" and the optional "extras".
			Intent msgIntent = new Intent(
					"com.mx.talnerix.lord.common.push.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// extras is attached only when it parses to a JSON object with at least one key; a
			// parse failure just leaves it off, and the message is still broadcast.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
