/*
 * Sends JSON requests to the login endpoint and returns the raw response body as a String, or null
 * on failure. getVersionInfo and userInfo each build a two-level map, with request naming the
 * operation and param holding the fields. They serialize it with JsonHelper and hand it to doPost,
 * which blocks the calling thread until a reply or a timeout.
 */
package com.mx.talnerix.lord.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.gallery3d.app.GalleryAppImpl;
import com.mx.talnerix.lord.common.util.ActivityUtils;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Constant;
import com.mx.talnerix.lord.constant.Database;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MXHttpRequest {

	/**
	 * Uses a new client for each call, with Constant.HTTP_TIME_OUT as both the connect and the
	 * read timeout. Returns null when the response has no entity or when anything throws. In the
	 * throw case it also posts a toast to Database.currentActivity on that activity's UI thread,
	 * so that activity must be set whenever a failure can happen.
	 */
	private static String doPost(String url, String json) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				Constant.HTTP_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Constant.HTTP_TIME_OUT);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httpost = new HttpPost(url);
		String result = "";
		try {
			httpost.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = httpclient.execute(httpost);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			result = EntityUtils.toString(entity);
			Log.i("doPost", "result == " + result);

		} catch (Exception e) {
			e.printStackTrace();
			Database.currentActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                Toast.makeText(Database.currentActivity, "您的网络信号不好,请连接wifi",Toast.LENGTH_SHORT).show();
	            }
	        });
			
			Log.i("doPost", "e == " + e.getMessage());
			return null;
		} finally {
			// Runs on every exit, including both null returns, so the connections of this call's
			// client are always released.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	public  static String getVersionInfo() {
		String url = HttpURL.HTTP_LOGIN;
		Map<String, String> param = new HashMap<String, String>();
		param.put("version", Constant.VERSIONCODE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "UPDATE");
		map.put("param", param);

		String json = JsonHelper.toJson(map);
		return doPost(url, json);
	}


	public static String userInfo() {
		TelephonyManager TelephonyMgr = (TelephonyManager) GalleryAppImpl
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String url = HttpURL.HTTP_LOGIN;
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("imei", TelephonyMgr.getDeviceId());
		userInfo.put("uid", Database.uid_string);
		userInfo.put("version", Constant.VERSIONCODE);
		userInfo.put("ip", ActivityUtils.getIPAddress(true));
		// When getLine1Number returns null, the phone entry is still sent as an empty string, so
		// the server always receives the key.
		if (TelephonyMgr.getLine1Number() != null
				&& TelephonyMgr.getLine1Number() != "") {
			userInfo.put("phone", TelephonyMgr.getLine1Number());

		} else {
			userInfo.put("phone", "");
		}
		// Only LATITUDE is checked for null. When it is set, GPS is sent as longitude, a pipe,
		// then latitude, e.g. 113.2|23.1. Otherwise GPS is an empty string.
		if (Database.LATITUDE != null) {
			userInfo.put("GPS", Database.LONGITUDE + "|" + Database.LATITUDE);
		} else {
			userInfo.put("GPS", "");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "USELOG");
		map.put("param", userInfo);
		String json = JsonHelper.toJson(map);
		return doPost(url, json);
	}

}
