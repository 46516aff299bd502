/*
 * Posts the JSON string given at construction to HttpURL.HTTP_CUS, stores the raw reply in
 * resultString and, on reply code 1000, keeps the reply's result object in order_map. Code 1001 is
 * recorded and then turned into an exception, so the caller sees it as a failure; any other code
 * returns normally with code left at 0. Network errors set exceptionType to "socketException";
 * every error is logged and rethrown, and the client is shut down afterwards.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class SearchOrderMessageTask extends UtilityTask {
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();

	public String URL = HttpURL.HTTP_CUS;
	public String json;
	public String resultString;
	public static int networkStatus = 404;
	private String exceptionType = "other";
	public int code = 0;

	/**
	 * Filled only on reply code 1000 and never cleared, so it is null until a run succeeds.
	 */
	public LinkedHashTreeMap<String, Object> order_map;

	public SearchOrderMessageTask(String preDialogMessage, Context c) {
		super(preDialogMessage, c);
	}

	public SearchOrderMessageTask(String preDialogMessage, Context c, ViewGroup v, String str) {
		super(preDialogMessage, c, v);
		this.json = str;
	}

	public SearchOrderMessageTask(String preDialogMessage, Context c, String str) {
		super(preDialogMessage, c);
		this.json = str;
	}

	/**
	 * 获得Exception的类型
	 */
	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void getData() throws Exception {
		MyHttpclient mhc = new MyHttpclient();
		HttpClient httpclient = mhc.getHttpClient(15000, 15000);
		HttpPost httpPost = new HttpPost(URL);
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		final StringEntity queryEntity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(queryEntity);
		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// Assigns the field, so the raw reply stays readable even when the checks below throw.
			resultString = EntityUtils.toString(httpResponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			HashMap<String, Object> hash = JsonHelper.fromJson(
					resultString,
					new TypeToken<HashMap<String, Object>>() {
								  }
			);
			// The code is read through its text and cut to an int, so 1000, "1000" and 1000.0 all
			// match; a non-numeric code throws NumberFormatException into the generic catch.
			if (hash.get("code") != null && !hash.get("code").equals("")
					&& ((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1000) {
				// The cast throws ClassCastException if result is not a JSON object; the generic
				// catch then logs and rethrows it.
				order_map = (LinkedHashTreeMap<String, Object>) hash.get("result");
				code = 1000;
			} else if (hash.get("code") != null && !hash.get("code").toString().equals("")
					&& ((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1001) {
				code = 1001;
				// Code 1001 ends the call as an error with the failed_to_get message, while code
				// still reads 1001 for the caller.
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
		} catch (ConnectTimeoutException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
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
	public void onStateFinish(TaskCallback taskCallBack) {
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
