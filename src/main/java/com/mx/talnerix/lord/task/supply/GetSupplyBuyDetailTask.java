/*
 * Posts a JSON request string to the HTTP_SHOPER address and keeps the returned detail record.
 * getData sends json as a UTF-8 body with 15-second timeouts and parses the reply. On code 1000 it
 * stores the reply's result object in staff_List, while code 1001 only sets code. Connect timeouts
 * and socket errors set exceptionType before being rethrown, and onStateFinish and onStateError
 * pass the outcome to the callback.
 */
package com.mx.talnerix.lord.task.supply;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.UtilityTask;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetSupplyBuyDetailTask extends UtilityTask {
	/**
	 * Yields the enclosing class name by cutting the anonymous class name, such as
	 * GetSupplyBuyDetailTask$1, at its last '$'.
	 */
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = this.getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();
	public String URL = HttpURL.HTTP_SHOPER;// 连接的路径
	private String exceptionType = "other";
	public int code = 0;
	public String resultString;
	public static int networkStatus = 404;
	public String json;// 传值
	public LinkedHashTreeMap<String, String> staff_List;
	public String time;
	public String rtime;
	public String ltime;

	public GetSupplyBuyDetailTask(String preDialogMessage, Context context,
			String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public GetSupplyBuyDetailTask(String preDialogMessage, Context context,
			ViewGroup view, String json) {
		super(preDialogMessage, context, view);
		this.json = json;
	}

	/**
	 * Leaves json null, so the field must be assigned before execute, because getData sends it as
	 * the request body.
	 */
	public GetSupplyBuyDetailTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public String getExceptionType() {
		return exceptionType;
	}

	@Override
	public void onPreStart() {

	}

	@Override
	public void getData() throws Exception {
		MyHttpclient httpClient = new MyHttpclient();
		HttpClient httpclient = httpClient.getHttpClient(15000, 15000);
		HttpPost httppost = new HttpPost(URL);

		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);

		StringEntity entity = new StringEntity(json, "UTF-8");
		httppost.setEntity(entity);

		try {
			// 发送请求
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			String resultString = EntityUtils.toString(httpresponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			// Unlike the upload task, an empty reply is not an error: code stays 0, staff_List is
			// untouched, and the task still reports success.
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(
						resultString, new TypeToken<HashMap<String, Object>>() {
						});
				// Codes are matched by numeric value through their text, so 1000.0 and "1000" both
				// count; any other code leaves code at 0 and raises no error.
				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")
						&& Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1000) {
					code = 1000;
					LinkedHashTreeMap<String, String> list = ((LinkedHashTreeMap<String, String>) resultMap
							.get("result"));
					staff_List = list;
				} else if (resultMap.get("code") != null
						&& !resultMap.get("code").toString().equals("")
						&& Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1001) {
					code = 1001;
				}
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
			// Closes this call's client whether the request succeeded or failed.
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
