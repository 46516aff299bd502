/*
 * Home screen: a horizontally auto-scrolling list plus buttons that open module screens, each
 * gated by a permission list stored in preferences. onCreate starts push, a polling service and a
 * broadcast receiver, then on a worker thread fetches location, requests user info either way, and
 * checks the server for a newer version, showing an update dialog on the UI thread. A Timer posts
 * to a Handler every 50 ms to drive the scroll. onStart and onStop toggle the start flag that lets
 * ticks through, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.mx.talnerix.lord.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.jwkj.activity.MainActivity22;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.CircleCityAdapter;
import com.mx.talnerix.lord.common.push.ExampleUtil;
import com.mx.talnerix.lord.common.push.PushService;
import com.mx.talnerix.lord.common.update.UPVersion;
import com.mx.talnerix.lord.common.update.UpdateUtil;
import com.mx.talnerix.lord.common.util.GPSUtil;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Constant;
import com.mx.talnerix.lord.http.MXHttpRequest;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.ui.activity.invoicing.InvoicingHomeActivity;
import com.mx.talnerix.lord.ui.activity.supplyActivity.SupplyHomeActivity;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.view.HorizontalScrollListView;
import com.mx.talnerix.lord.ui.view.ServiceDialog;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CircleActivity extends BaseActivity {
	private Button shezhi, centrue, store_manage, pingtai, guanli,
			financial_manage, shangquan;
	Timer timer;
	HorizontalScrollListView listView;
	/**
	 * Grows by one on every delivered tick and is never reset, so after a stop the list carries on
	 * from where it was.
	 */
	int scrollOffset = 0;
	boolean start = true;
	/**
	 * Fires every 50 ms once scheduled. While start is false the tick is dropped, but the timer
	 * keeps running until the screen is destroyed.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// 需要做的事:发送消息
			if (start)
				handler.sendEmptyMessage(0);
		}
	};
	/**
	 * A Handler built with no looper binds to the thread creating the activity, the main thread,
	 * so the scroll in handleMessage runs on the UI thread as views require.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			listView.scrollTo(scrollOffset++);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		listView = (HorizontalScrollListView) findViewById(R.id.listView);
		listView.setAdapter(new CircleCityAdapter(this));
		JPushInterface.init(getApplicationContext());
		// 登录后开始轮询新订单
		startService(new Intent(this, PushService.class));
		registerMessageReceiver();
		shezhi = (Button) findViewById(R.id.shezhi);
		centrue = (Button) findViewById(R.id.centrue);
		store_manage = (Button) findViewById(R.id.store_manage);
		pingtai = (Button) findViewById(R.id.pingtai);
		guanli = (Button) findViewById(R.id.guanli);
		shangquan = (Button) findViewById(R.id.shangquan);
		financial_manage = (Button) findViewById(R.id.financial_manage);
		// Location and network work run off the main thread; only the dialog show below is posted
		// back with runOnUiThread.
		new Thread() {
			public void run() {
				
				
				// 获取GPS
				GPSUtil gpsUtil =new GPSUtil();
				
				// userInfo is requested on both success and failure, so a missing location never
				// blocks it.
				gpsUtil.initLocation(CircleActivity.this, new TaskCallback() {
					
					@Override
					public void onSucceed() {
						MXHttpRequest.userInfo();
					}
					
					@Override
					public void onFailed() {
						MXHttpRequest.userInfo();
					}
				});
				
				// 检查版本更新

				String info = UpdateUtil.checkNewVersion();
				// A null or empty reply is ignored, and so is a reply containing "html", which is
				// not parsed as JSON.
				if (info != null && !info.equals("")) {
					if (info.indexOf("html") != -1) {
					} else {
						HashMap<String, Object> map = JsonHelper.fromJson(info,
								new TypeToken<HashMap<String, Object>>() {
								});
						if (map != null && map.get("code") != null
								&& !map.get("code").equals("")) {
							// Gson reads untyped JSON numbers as Double, hence the trip through
							// Double before intValue; for example 1000 arrives as 1000.0.
							int code = Double
									.valueOf(map.get("code").toString())
									.intValue();
							if (code == 1000) {
								@SuppressWarnings("unchecked")
								LinkedHashTreeMap<String, String> maps =  (LinkedHashTreeMap<String, String>) map
										.get("result");
								// result holds url, version and info; an empty url skips the
								// update.
								if (!maps.get("url").equals("")) {
									UPVersion.versionName = maps.get("version");
									UPVersion.url = maps.get("url");
									UPVersion.info = maps.get("info");
									
									// Both versions are parsed as plain integers, so server "12"
									// against local "11" shows the dialog, while an equal or lower
									// server version does not.
									if (Integer.parseInt(UPVersion.versionName)>Integer.parseInt(Constant.VERSIONCODE)) {

										AlertDialog.Builder dialog = new AlertDialog.Builder(
												CircleActivity.this);
										dialog.setTitle(getResources()
												.getString(R.string.bbgx));
										// Not cancelable, so only the two buttons close it.
										dialog.setCancelable(false);
										dialog.setMessage(UPVersion.info);
										dialog.setPositiveButton(
												getResources().getString(
														R.string.qd),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														UpdateUtil
																.downLoadNewVesionSev();

													}
												});
										dialog.setNegativeButton(
												getResources().getString(
														R.string.xczs),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										// The builder was set up on the worker thread; show() has
										// to happen on the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dialog.create().show();
											}
										});
									}
								}
							}
						}
					}
				}
			};
		}.start();
	}

	public void initview() {
	}

	/**
	 * The button handlers share one pattern: a press animation, then quanxian with a module id,
	 * where true shows the notice dialog instead of opening the screen. Ids "1" to "6" guard
	 * ShopHomeActivity, OnlineMallHomeActivity, FinanceActivity, InvoicingHomeActivity,
	 * SupplyHomeActivity and MainActivity22.
	 */
	public void goToHome(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(store_manage, 0.85f);
		if (quanxian("1")) {
			dialogMessage();
		} else {
			startActivity(new Intent(CircleActivity.this, ShopHomeActivity.class));
		}

	}

	public void gotoLink(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(centrue, 0.85f);
		// Does nothing at all unless the saved login_name is "shop-demo".
		if (PreferenceHelper.getMyPreference().getSetting()
				.getString("login_name", "").equals("shop-demo")) {
			if (quanxian("6")) {
				dialogMessage();
			} else {
				startActivity(new Intent(CircleActivity.this,
						MainActivity22.class));
			}
		}
	}

	public void scgl(View v) {// 商城管理
		ServiceDialog.ButtonClickZoomInAnimation(guanli, 0.85f);
		if (quanxian("2")) {
			dialogMessage();
		} else {
			startActivity(new Intent(CircleActivity.this, OnlineMallHomeActivity.class));
		}
	}

	public void pingtai(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(pingtai, 0.85f);
		if (quanxian("5")) {
			dialogMessage();
		} else {
			startActivity(new Intent(CircleActivity.this, SupplyHomeActivity.class));
		}

	}

	public void caiwu(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(financial_manage, 0.85f);
		if (quanxian("3")) {
			dialogMessage();
		} else {
			startActivity(new Intent(CircleActivity.this, FinanceActivity.class));
		}

	}

	public void jinxiaocun(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(shangquan, 0.85f);
		if (quanxian("4")) {
			dialogMessage();
		} else {
			startActivity(new Intent(CircleActivity.this, InvoicingHomeActivity.class));
		}

	}

	public void shezhi(View v) {
		ServiceDialog.ButtonClickZoomInAnimation(shezhi, 0.85f);
		startActivity(new Intent(CircleActivity.this, SettingActivity.class));
	}

	/**
	 * 判断权限
	 */
	public boolean quanxian(String s) {
		// Returns true when the "quanxian" preference is empty or its JSON string array contains
		// s, and false when the array is empty or lacks s. For example, stored ["1","3"] makes
		// quanxian("1") true and quanxian("2") false, so goToHome shows the dialog while scgl
		// opens the mall screen. The loop breaks on the first match, so a later mismatch cannot
		// reset the result.
		boolean booles = false;
		String str = PreferenceHelper.getMyPreference().getSetting()
				.getString("quanxian", "");
		if (str.equals("")) {
			booles = true;
		} else {
			String[] list = JsonHelper.fromJson(str,
					new TypeToken<String[]>() {
					});
			if (list.length == 0) {
				booles = false;
			} else {
				for (int i = 0; i < list.length; i++) {
					if (list[i].equals(s)) {
						booles = true;
						break;
					} else {
						booles = false;
					}
				}
			}
		}
		return booles;
	}

	public void dialogMessage() {
		CommonDialog.one(
				CircleActivity.this,
				getResources().getString(R.string.gyfzwqx),
				getResources().getString(R.string.wxts),
				true,
				getResources().getString(R.string.qd),
				new DialoListener() {
					@Override
					public void yes() {
						return;
					}

					@Override
					public void no() {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static, so any code can read this flag through the class.
		isForeground = true;

		// Fades the list in over 1400 ms on every return to the foreground.
		AnimatorSet set = new AnimatorSet();

		set.playTogether(ObjectAnimator.ofFloat(listView, "alpha", 0, 1));
		set.setDuration(1400);
		set.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		start = true;
		// A TimerTask instance can be scheduled only once, so the timer is created only on the
		// first onStart; later starts just reopen the start gate.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 0, 50);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		start = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate, so each created screen registers and
		// removes its own receiver.
		unregisterReceiver(mMessageReceiver);
		start = false;
		if (timer != null) {
			timer.cancel();
		}
	}

	public static boolean isForeground = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.mx.talnerix.lord.common.push.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds "message : <text>\n", adds an "extras : <text>\n" line when extras is
			// non-empty, and hands the result to setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
	}

}
