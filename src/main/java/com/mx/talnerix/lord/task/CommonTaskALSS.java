/*
 * Posts JSON to a settable URL, which defaults to the shop endpoint. On a 1000 code it puts the
 * reply's result array into string_List, typed as string-to-string maps, and the reply's message
 * field is not read. A list passed to the five-argument constructor is refilled in place rather
 * than replaced. An empty body returns with code still 0. Network failures are rethrown after
 * exceptionType records them.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class CommonTaskALSS extends UtilityTask {
	/**
	 * The anonymous class's runtime name is the outer class's name plus $1, so trimming at the
	 * last $ yields this class's full name for logging.
	 */
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();
	public String ltime;
	public String rtime;
	public String time;
	public String URL = HttpURL.HTTP_SHOPER;
	public String json;
	public ArrayList<LinkedHashTreeMap<String, String>> string_List;
	private String exceptionType = "other";
	public static int networkStatus = 404;
	/**
	 * Only getData's 1000 and 1001 branches assign it, so any other reply code leaves it at its
	 * earlier value, 0 for a new instance.
	 */
	public int code = 0;
	public String resultString;

	private boolean isrefresh = false;

	public CommonTaskALSS(String message, Context context) {
		super(message, context);
	}

	public CommonTaskALSS(String message, Context context, ViewGroup viewGroup, String json) {
		super(message, context, viewGroup);
		this.json = json;

	}

	public CommonTaskALSS(String message, Context context, String json) {
		super(message, context);
		this.json = json;
	}

	public CommonTaskALSS(String message, Context context, ViewGroup viewGroup, String json,
			ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(message, context, viewGroup);
		this.json = json;
		string_List = staff_List;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void getData() throws Exception {
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httpost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		httpost.setEntity(new StringEntity(json, "UTF-8"));
		try {
			HttpResponse response = httpclient.execute(httpost);
			HttpEntity entity = response.getEntity();
			String resultString = EntityUtils.toString(entity);
			Log.d(TAG, "resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				return;
			}
			HashMap<String, Object> hashMap = JsonHelper.fromJson(resultString,
					new TypeToken<HashMap<String, Object>>() {
					});

			// Converting code through toString and Double.valueOf treats 1000 and 1000.0 alike,
			// since a number parsed into Object may come back as a Double. A non-numeric code
			// throws NumberFormatException, which is caught and rethrown below.
			if (hashMap.get("code") != null && !hashMap.get("code").equals("")
					&& Double.valueOf(hashMap.get("code").toString()).intValue() == 1000) {
				code = 1000;
				// The unchecked cast does not check that each map holds String values. A missing
				// result makes list null: a null string_List stays null, but addAll into a
				// caller's list throws.
				ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) hashMap
						.get("result");
				if (string_List == null) {
					string_List = list;
				} else {
					// keep the caller's list instance, replace its contents
					string_List.removeAll(string_List);
					string_List.addAll(list);
				}
			} else if (hashMap.get("code") != null && !hashMap.get("code").toString().equals("")
					&& Double.valueOf(hashMap.get("code").toString()).intValue() == 1001) {
				code = 1001;
			}

		} catch (ConnectTimeoutException ce) {
			exceptionType = "socketException";
			Log.d(TAG, "" + ce.getMessage());
			throw ce;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onPreStart() {

	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		taskCallBack.onSucceed();

	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
