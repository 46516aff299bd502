/*
 * Shows the account login screen with an auto-scrolling horizontal list, checks the typed account
 * and password, and sends them as a LOGIN request through LoginTask. From onStart a Timer ticks
 * every 50 ms, and while the start flag is true each tick posts to a main-thread Handler that
 * moves the list's scroll offset on by one; onStop pauses the ticks and onDestroy cancels the
 * timer. On result code 1000 the user goes to gesture setup or to the main screen, and the name
 * and password are saved in preferences. The stored uid_string is then registered as the JPush
 * alias through mHandler, which retries after a timeout.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.adapter.LoginYunAdapter;
import com.mx.talnerix.lord.common.push.ExampleUtil;
import com.mx.talnerix.lord.common.util.ActivityUtils;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.LoginTask;
import com.mx.talnerix.lord.ui.view.HorizontalScrollListView;
import com.mx.talnerix.lord.ui.view.ServiceDialog;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：登陆界面
 */

public class LoginActivity extends BaseActivity {
	private Button btn_login;
	public EditText editAccount;
	public EditText editPWD;
	/**
	 * Alias read from the uid_string preference during a successful login and sent to JPush.
	 */
	public String alias;
	HorizontalScrollListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initview();
	}

	/**
	 * Next offset passed to listView.scrollTo. It grows by one per tick and is never reset, so at
	 * 20 ticks per second it reaches 1200 after one minute.
	 */
	int scrollOffset = 0;
	Timer timer;
	/**
	 * Gate read on the timer thread: the timer keeps firing while the activity is stopped, but
	 * ticks post nothing while this is false.
	 */
	boolean start = true;
	/**
	 * Runs on the Timer's background thread, so it only posts a message; the scroll itself happens
	 * in handler on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (start) {
				handler.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch listView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.scrollTo(scrollOffset++);
		}
	};

	/**
	 * Binds the views, fills the account field with the last saved login_name (an empty string on
	 * first use) and makes the input layout focusable in touch mode.
	 */
	public void initview() {
		listView = (HorizontalScrollListView) findViewById(R.id.listView);
		listView.setAdapter(new LoginYunAdapter(LoginActivity.this));

		btn_login = (Button) findViewById(R.id.btn_login);
		editAccount = (EditText) findViewById(R.id.login_uname);
		editPWD = (EditText) findViewById(R.id.login_upwd);

		PreferenceHelper.getMyPreference().getSetting().getBoolean("login_checkbox", false);
		String userName = PreferenceHelper.getMyPreference().getSetting().getString("login_name", "");
		editAccount.setText(userName);
		LinearLayout inputLayout = (LinearLayout) findViewById(R.id.login_input);
		inputLayout.setFocusableInTouchMode(true);

	}

	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Builds {"request":"LOGIN","param":{"user":..,"password":..}} and runs it through LoginTask;
	 * the result is read from loginTask.code inside the callback.
	 */
	public void login(final String user, final String pwd) {
		// 用户密码
		HashMap<String, String> json_1 = new HashMap<String, String>();
		{
			json_1.put("user", user);
			json_1.put("password", pwd);
		}

		// 构建大json
		HashMap<String, Object> json_min = new HashMap<String, Object>();
		{
			json_min.put("request", "LOGIN");
			json_min.put("param", json_1);
		}
		String json = JsonHelper.toJson(json_min);

		final LoginTask loginTask = new LoginTask(getResources().getString(R.string.logining), this, json);
		loginTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				final int code = loginTask.code;
				// Only 1000 counts as success. Any other code from a finished task shows the
				// loginerro toast, while onFailed covers a task that did not succeed.
				switch (code) {
				case 1000:
					// 成功后记录登录用户
					Database.username = user;
					String patternStr = PreferenceHelper.getMyPreference().getSetting()
							.getString("login_Lock_pwd", "");
					// An empty login_Lock_pwd means no gesture is stored, so LoginLockActivity is
					// opened with id 100 to set one.
					if (patternStr.equals("")) {// 没设置手势密码时跳转
						startActivity(new Intent(LoginActivity.this, LoginLockActivity.class).putExtra("id", 100));
					} else {// 设置了手势密码不用跳转
						startActivity(new Intent(LoginActivity.this, CircleActivity.class));
					}

					PreferenceHelper.getMyPreference().getEditor().putString("login_name", user).commit();
					// 密码只给手势锁用 (LoginLockActivity 解锁后重新登录、修改手势前核对), 不再填回登录框
					PreferenceHelper.getMyPreference().getEditor().putString("login_pwd", pwd).commit();
					// 设置别名
					alias = PreferenceHelper.getMyPreference().getSetting().getString("uid_string", "");

					Log.i("JPush", "alias------------" + alias);
					// The early returns leave onSucceed after navigation has started and the
					// credentials are saved, so an empty or invalid alias only skips push
					// registration.
					if (TextUtils.isEmpty(alias)) {
						Toast.makeText(LoginActivity.this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					if (!ExampleUtil.isValidTagAndAlias(alias)) {
						Toast.makeText(LoginActivity.this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					// Registration goes through mHandler, so the first attempt and the delayed
					// retry in mAliasCallback take the same message path.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));

					break;
				default:
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.loginerro), Toast.LENGTH_SHORT);
					break;
				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);

			}
		});
	}

	/**
	 * 验证账号密码
	 * 
	 * @param view
	 */
	public void GotoHome(View view) {
		// The checks run in order and stop at the first failure: empty account, account with
		// spaces, empty password, password with spaces. For example, account "a b" shows
		// loginerro2 without the password being checked.
		ServiceDialog.ButtonClickZoomInAnimation(btn_login, 0.85f);
		String user = editAccount.getText().toString();
		String pwd = editPWD.getText().toString();
		if (user.length() == 0) {
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.loginerro1), Toast.LENGTH_SHORT);
		} else if (ActivityUtils.hasKongge(user)) {// 账号有空格
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.loginerro2), Toast.LENGTH_SHORT);
		} else if (pwd.length() == 0) {// 密码为空
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.loginerro3), Toast.LENGTH_SHORT);
		} else if (ActivityUtils.hasKongge(pwd)) {// 密码有空格
			GalleryAppImpl.Instance.toast(getResources().getString(R.string.loginerro4), Toast.LENGTH_SHORT);
		} else {
			login(user, pwd);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fades the scrolling list from fully transparent to opaque over 1400 ms each time the
		// activity resumes.
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(listView, "alpha", 0.0f, 1f));
		animatorSet.setDuration(1400).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		start = true;
		// The timer is created once per activity instance. Later onStart calls only reopen the
		// start gate, since the same TimerTask cannot be scheduled a second time.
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
		start = false;
		// Cancelling ends the timer's background thread for good.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Handles MSG_SET_ALIAS by passing msg.obj to JPush as the alias with no tags; the result
	 * comes back in mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d("JPush", "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
				Log.i("JPush", "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Code 0 is success. Code 6002 (timeout) re-posts the same alias after 60 000 ms if the
	 * network is connected, and otherwise is only logged; all other codes are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("JPush", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("JPush", logs);
				// 延迟 60 秒来调用 Handler 设置别名
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i("JPush", "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
			}
		}
	};
}
