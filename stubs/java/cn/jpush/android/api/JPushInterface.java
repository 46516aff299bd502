/*
 * Stand-in for the JPush push service's Android client SDK (cn.jpush.android.api.JPushInterface),
 * which is not served. Only what the app calls: init (LoginActivity/CircleActivity), setAliasAndTags
 * (LoginActivity) and the broadcast action / extra names that common/push/MyReceiver reads.
 * There is no push server here: nothing connects anywhere, and a broadcast with these actions
 * only arrives when something (a test) sends one.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * 推送客户端入口. 广播的 action 为 "cn.jpush.android.intent." 加常量名去掉 ACTION_ 的部分,
 * extra 的键为 "cn.jpush.android." 加常量名去掉 EXTRA_ 的部分.
 */
public class JPushInterface {

	// 广播 action
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION_CHANGE";

	// 广播 extra: REGISTRATION_ID/MESSAGE/NOTI_TYPE/EXTRA 为 String, NOTIFICATION_ID 为 int,
	// CONNECTION_CHANGE 为 boolean
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTI_TYPE = "cn.jpush.android.NOTI_TYPE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/**
	 * 初始化推送. 这里没有推送服务器, 不做任何事.
	 */
	public static void init(Context context) {
	}

	/**
	 * 设置别名和标签. 结果在主线程回调, code 0 (成功), 带回传入的 alias 和 tags.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		// Always posts success (code 0) with the given alias and tags and contacts no server,
		// whereas the JPush SDK reports the outcome of its own registration, which can be an error
		// code.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
