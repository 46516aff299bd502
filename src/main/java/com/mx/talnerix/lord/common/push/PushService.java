/*
 * Polls a push endpoint on a fixed schedule while the service runs. The first onStart creates a
 * daemon Timer that runs the task at once and then every 900000 ms (15 minutes). Between 10:00 and
 * 21:59, each run posts an ORDER request with the user's uid plus the cid and did values stored
 * for that uid. A 1000 reply stores the returned cid and did, sets the haveOrder and haveCirlce
 * flags when d or c is non-empty, and posts one notification per result item, each of which opens
 * LoginActivity. onDestroy cancels the timer.
 */
package com.mx.talnerix.lord.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.baseService.BaseService;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends BaseService {

	public static final String ACTION_PUSH_SERVICE = "shopkeeper.intent.push.service";
	Timer timer;
	Context context;
	/**
	 * Counts the notifications this service instance has posted; each notification gets the
	 * current count as its id.
	 */
	int notificationId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			Date d = new Date();
			// Local hour, 0 to 23.
			int hour = d.getHours(); // 当前的小时

			// Strict bounds: hours 10 through 21 pass, so a run at 9:59 or at 22:00 does nothing.
			if (9 < hour && hour < 22) {

				HashMap<String, String> map = new HashMap<String, String>();

				// Stored per user under uid+"cid" and uid+"did"; each reply replaces them, so
				// every request sends back what the previous reply returned.
				String cid = PreferenceHelper.getMyPreference().getSetting()
						.getString(Database.uid_string + "cid", "");
				String did = PreferenceHelper.getMyPreference().getSetting()
						.getString(Database.uid_string + "did", "");

				// Both go out as "" when nothing is stored yet.
				if (cid == null || cid.equals("")) {
					cid = "";
				}
				if (did == null || did.equals("")) {
					did = "";
				}

				map.put("uid", Database.uid_string);
				map.put("cid", cid);
				map.put("did", did);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("request", "ORDER");
				hashMap.put("param", map);
				String json = JsonHelper.toJson(hashMap);
				final CommonTask commonTask = new CommonTask(
						"", PushService.this.context, json);
				commonTask.URL = HttpURL.HTTP_PUSH;
				commonTask.execute(new TaskCallback[] { new TaskCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSucceed() {
						if (commonTask.code == 1000) {

							// Each entry in result supplies "title" and "message" for one
							// notification.
							ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) commonTask.hashMap
									.get("result");

							PreferenceHelper
									.getMyPreference()
									.getEditor()
									.putString(Database.uid_string + "cid",
											(String) commonTask.hashMap
													.get("cid")).commit();

							PreferenceHelper
									.getMyPreference()
									.getEditor()
									.putString(Database.uid_string + "did",
											(String) commonTask.hashMap
													.get("did")).commit();

							// A non-empty d sets haveOrder to "yes"; an empty one leaves an
							// earlier "yes" in place, since nothing here resets it.
							if (!((String) commonTask.hashMap.get("d"))
									.equals("")) {
								PreferenceHelper.getMyPreference().getEditor()
										.putString("haveOrder", "yes").commit();
							}

							if (!((String) commonTask.hashMap.get("c"))
									.equals("")) {
								PreferenceHelper.getMyPreference().getEditor()
										.putString("haveCirlce", "yes").commit();
							}

							for (int i = 0; i < list.size(); i++) {

								// Incremented first, so the first notification gets id 1.
								notificationId++;
								NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
										.getSystemService(NOTIFICATION_SERVICE);
								int icon = R.drawable.log_5;

								CharSequence tickerText = list.get(i).get(
										"title");
								long when = System.currentTimeMillis();

								Notification notification = new Notification(
										icon, tickerText, when);

								// -1 equals Notification.DEFAULT_ALL, meaning default sound,
								// vibration and lights; FLAG_AUTO_CANCEL removes the notification
								// when it is tapped.
								notification.defaults = -1;
								notification.flags = Notification.FLAG_AUTO_CANCEL;

								CharSequence contentTitle = list.get(i).get(
										"title");
								CharSequence contentText = list.get(i).get(
										"message");

								// Every notification opens LoginActivity, whatever its content.
								Intent notificationIntent = new Intent(context,
										LoginActivity.class);

								// Using the running id as request code gives each notification its
								// own PendingIntent instead of one shared one.
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, notificationId,
												notificationIntent, 0);

								notification.setLatestEventInfo(context,
										contentTitle, contentText,
										contentIntent);

								mNotificationManager.notify(notificationId,
										notification);
							}

						}
					}

					@Override
					public void onFailed() {
						// Failure shows a short toast with the task's strings; the next scheduled
						// run simply tries again.
						GalleryAppImpl.Instance.toast("失败"
								+ commonTask.strings, Toast.LENGTH_SHORT);
					}
				} });
			}

		}
	};

	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Guards against repeat starts: a TimerTask can be scheduled only once, so scheduling task
		// a second time would throw IllegalStateException.
		if (timer == null) {
			// Daemon timer thread, so it does not by itself keep the process alive.
			timer = new Timer(true);
			timer.schedule(task, 0, 900000);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both stops further runs; a run already in progress is allowed to finish.
		task.cancel();
		timer.cancel();
		task = null;
		timer = null;
	}

}
