/*
 * Stand-in for the JPush push service's Android client SDK (cn.jpush.android.api.TagAliasCallback),
 * which is not served. Written from the app's one caller, LoginActivity.mAliasCallback.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名/标签的结果回调. code 0 为成功.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
