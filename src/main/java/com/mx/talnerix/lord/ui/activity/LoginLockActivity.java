/*
 * Runs the gesture lock in one of three modes chosen by the id extra: 100 sets a first gesture,
 * 101 replaces it, and 102 unlocks the app with the stored gesture. Setting or replacing sends the
 * new gesture key to the server as an ADDSPASS request through remberPass and saves it locally as
 * login_Lock_pwd before opening CircleActivity. Unlocking logs in again in the background with the
 * saved login_name and login_pwd through reLogin, then opens the screen named by the acid extra.
 * toLock checks the login password in a dialog before restarting this activity in mode 101, and
 * toLogin returns to the password login.
 */
package com.mx.talnerix.lord.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.android.gallery3d.ui.Log;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.interfaces.DialoListener;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.CommonTask;
import com.mx.talnerix.lord.task.LoginTask;
import com.mx.talnerix.lord.ui.dialog.CommonDialog;
import com.mx.talnerix.lord.ui.view.GestureLockView;

import java.util.HashMap;

/**
 * 描述：登陆手势锁
 */

public class LoginLockActivity extends BaseActivity {

	TextView title;
	Button button1;
	Button button2;
	GestureLockView gestureLockView;
	/**
	 * Any other value, including the default 0, matches no case in onCreate, so no gesture
	 * listener is installed.
	 */
	int id = 0;// 控制是设置-100还是修改-101还是登录-102
	private Context context;
	String acid = "";// 解锁后跳转的目标：order 或 msg

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getIntExtra("id", 0);
		// getExtras() is dereferenced directly, so the starting intent must carry at least one
		// extra. A missing acid gives null, which mode 102 treats like an empty target.
		acid = getIntent().getExtras().getString("acid");
		setContentView(R.layout.activity_login_lock);
		title = (TextView) findViewById(R.id.lock_t1);
		button1 = (Button) findViewById(R.id.lock_t2);
		button2 = (Button) findViewById(R.id.lock_t3);
		gestureLockView = (GestureLockView) findViewById(R.id.lockView);
		context = this;
		// Each mode's listener implements only one of the two OnGestureFinish overloads and leaves
		// the other empty, so what a mode does depends on which overload GestureLockView calls.
		switch (id) {
		case 100:
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			title.setText(getResources().getString(R.string.szssm));
			gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
				@Override
				public void OnGestureFinish(boolean isFinish, String message) {
					// On an unfinished gesture the view's message replaces the title as feedback.
					// On a finished one the key is sent to the server and saved locally before the
					// screen is left.
					if (isFinish) {
						remberPass(gestureLockView.getPeiZhiKey());
						GalleryAppImpl.Instance.toast(message, Toast.LENGTH_SHORT);
						// The local save happens whatever the server answers, because remberPass
						// only starts its task.
						PreferenceHelper.getMyPreference().getEditor()
								.putString("login_Lock_pwd", gestureLockView.getPeiZhiKey()).commit();
						startActivity(new Intent(LoginLockActivity.this, CircleActivity.class));
						finish();
					} else {
						title.setText(message);
					}
				}

				@Override
				public void OnGestureFinish(boolean isFinish) {

				}
			});
			break;
		case 101:
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			title.setText(getResources().getString(R.string.xgssm));
			gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
				@Override
				public void OnGestureFinish(boolean isFinish, String message) {
					if (isFinish) {
						// 先保存新手势再重新登录: 任务依次执行, 登录取回的 spass 才是新的
						remberPass(gestureLockView.getPeiZhiKey());
						reLogin();
						GalleryAppImpl.Instance.toast(message, Toast.LENGTH_SHORT);
						PreferenceHelper.getMyPreference().getEditor()
								.putString("login_Lock_pwd", gestureLockView.getPeiZhiKey()).commit();
						startActivity(new Intent(LoginLockActivity.this, CircleActivity.class));
						finish();
					} else {
						title.setText(message);
					}
				}

				@Override
				public void OnGestureFinish(boolean isFinish) {

				}
			});

			break;
		case 102:

			// Loads the stored gesture into the view to compare against the drawn pattern; an
			// empty preference is passed through as an empty key.
			gestureLockView.setKey(
					PreferenceHelper.getMyPreference().getSetting().getString("login_Lock_pwd", ""));
			gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
				@Override
				public void OnGestureFinish(boolean isFinish) {
					if (isFinish) {
						GalleryAppImpl.getInstance();
						// reLogin only starts the task, so the navigation below does not wait for
						// the login result.
						reLogin();
						Log.i("acid", "-------------" + acid);
						// Routing: "order" opens OrderActivity with id "1", "msg" opens
						// MessageBoxActivity, and null or empty opens CircleActivity. Any other
						// value starts nothing, but the activity still finishes.
						if (acid != null && !acid.equals("") && acid.length() != 0) {
							if (acid.equals("order")) {
								Intent intent = new Intent();
								intent.setClass(LoginLockActivity.this, OrderActivity.class);
								intent.putExtra("id", "1");
								startActivity(intent);
							} else if (acid.equals("msg")) {
								Intent intent = new Intent();
								intent.setClass(LoginLockActivity.this, MessageBoxActivity.class);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(LoginLockActivity.this, CircleActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						GalleryAppImpl.Instance.toast(getResources().getString(R.string.mmcw), Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void OnGestureFinish(boolean isFinish, String message) {

				}
			});

			// In unlock mode the title shows the saved account name instead of a prompt.
			title.setText(PreferenceHelper.getMyPreference().getSetting().getString("login_name", ""));
			break;
		}
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void initview() {

	}

	/**
	 * Finishes first, then starts the password login screen.
	 */
	public void toLogin(View view) {
		finish();
		startActivity(new Intent(LoginLockActivity.this, LoginActivity.class));
	}

	/**
	 * Logs in again with the credentials saved by LoginActivity. The result is not acted on: code
	 * 1000 falls through with no action and failure is ignored.
	 */
	public void reLogin() {
		// 用户密码
		HashMap<String, String> json_1 = new HashMap<String, String>();
		{
			json_1.put("user", PreferenceHelper.getMyPreference().getSetting().getString("login_name", ""));
			json_1.put("password",
					PreferenceHelper.getMyPreference().getSetting().getString("login_pwd", ""));
		}
		// 构建大json
		HashMap<String, Object> json_min = new HashMap<String, Object>();
		{
			json_min.put("request", "LOGIN");
			json_min.put("param", json_1);
		}
		String json = JsonHelper.toJson(json_min);

		final LoginTask loginTask = new LoginTask("", this, json);
		loginTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				final int code = loginTask.code;
				switch (code) {
				case 1000:
					break;
				}
			}

			@Override
			public void onFailed() {
			}
		});

	}

	/**
	 * Asks for the login password in a dialog and compares it with the saved login_pwd. Only an
	 * exact match closes this screen and reopens it in mode 101 to change the gesture; otherwise
	 * the mmcw toast is shown.
	 */
	public void toLock(View view) {
		//自定义dilag
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.activity_login_lock_edit, null);//添加内容的View，可以为布局
		final EditText editText = (EditText) dialogView.findViewById(R.id.e1);
		TextView title = (TextView) dialogView.findViewById(R.id.t1);
		// The dialog's own title shows the saved account name.
		title.setText(PreferenceHelper.getMyPreference().getSetting().getString("login_name", ""));

		CommonDialog.twohasview(this, "", getResources().getString(R.string.qsrdlmm),
				false, getResources().getString(R.string.qd), getResources().getString(R.string.quxiao), dialogView, new DialoListener() {

					@Override
					public void yes() {
						if(editText.getText().toString().equals(PreferenceHelper.getMyPreference().getSetting().getString("login_pwd", ""))){
							finish();
							startActivity(new Intent(LoginLockActivity.this, LoginLockActivity.class).putExtra("id", 101));
						}else{
							GalleryAppImpl.Instance.toast(getResources().getString(R.string.mmcw), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void no() {

					} });
	}

	/**
	 * Sends {"request":"ADDSPASS","param":{"uid":..,"spass":..}} with Database.uid_string to
	 * HttpURL.HTTP_SPASS. Code 1000 shows bccg, any other code shows bcsb, and task failure shows
	 * shibai.
	 */
	public void remberPass(String spass) {
		// 用户密码
		HashMap<String, String> json_1 = new HashMap<String, String>();
		{
			json_1.put("uid", Database.uid_string);//id
			json_1.put("spass", spass);//手势密码
		}
		// 构建大json
		HashMap<String, Object> json_min = new HashMap<String, Object>();
		{
			json_min.put("request", "ADDSPASS");
			json_min.put("param", json_1);
		}
		String json = JsonHelper.toJson(json_min);

		final CommonTask commonTask = new CommonTask("", this, json);
		commonTask.URL = HttpURL.HTTP_SPASS;// 接口
		commonTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				final int code = commonTask.code;
				switch (code) {
				case 1000:
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.bccg), Toast.LENGTH_SHORT);
					break;
				default:
					GalleryAppImpl.Instance.toast(getResources().getString(R.string.bcsb), Toast.LENGTH_SHORT);
					break;

				}
			}

			@Override
			public void onFailed() {
				GalleryAppImpl.Instance.toast(getResources().getString(R.string.shibai), Toast.LENGTH_SHORT);
			}
		});


	}
}
