/*
 * Static, stateless helpers that read device and app state through the global
 * GalleryAppImpl.Instance context, so that context must be set before any of them except hasKongge
 * runs. Failures are turned into fallback values rather than exceptions: "0" for the version, ""
 * for the address and false for the network.
 */
package com.mx.talnerix.lord.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.gallery3d.app.GalleryAppImpl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 应用状态工具
 */
public class ActivityUtils {

	/**
	 * 字符串是否含有空格
	 */
	public static boolean hasKongge(String str) {
		return str.contains(" ");
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) GalleryAppImpl.Instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both end in false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本应用是否在前台
	 */
	public static boolean isRunningForeground() {
		ActivityManager am = (ActivityManager) GalleryAppImpl.Instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is fetched. The app counts as foreground when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& GalleryAppImpl.Instance.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/**
	 * 当前版本号 (versionCode)
	 */
	public static String getVersionCode() {
		try {
			return String.valueOf(GalleryAppImpl.Instance.getPackageManager()
					.getPackageInfo(GalleryAppImpl.Instance.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// "0" stands for an unknown version when the package lookup fails.
			return "0";
		}
	}

	/**
	 * 本机 IP 地址
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					// The first non-loopback address whose family matches useIPv4 wins, in
					// interface enumeration order. With useIPv4 false, any non-IPv4 address (for
					// example IPv6) qualifies.
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no interface has a matching address or when enumeration throws.
		return "";
	}
}
