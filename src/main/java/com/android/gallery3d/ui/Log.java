/*
 * Forwards info messages to android.util.Log.i under the same tag and returns its result.
 */
package com.android.gallery3d.ui;

public class Log {

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
