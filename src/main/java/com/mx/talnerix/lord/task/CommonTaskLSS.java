/*
 * Posts the string in json as a UTF-8 body to URL and reads the reply as a JSON object, keeping
 * its message, its code when that is 1000 or 1001, and, on 1000, the result object as a string
 * map. getData does the blocking request and the parse, and rethrows any failure after tagging
 * network errors in exceptionType. The state hooks only forward to the caller's TaskCallback,
 * which then reads code, message and string_List from this object.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 通用异步任务
 */
public class CommonTaskLSS extends UtilityTask {

	/**
	 * The anonymous class is named like "com.mx.talnerix.lord.task.CommonTaskLSS$1", so cutting at
	 * the last '$' leaves the enclosing class name for log tags.
	 */
	public final static String TAG = new Object() {
		public String getClassName() {
			String clzName = this.getClass().getName();
			return clzName.substring(0, clzName.lastIndexOf('$'));
		}
	}.getClassName();

	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_SHOPER;
	private String exceptionType = "other";
	/**
	 * Stays 0 when the body is empty or the code is neither 1000 nor 1001; getData only ever sets
	 * it to 1000 or 1001 and never resets it.
	 */
	public int code = 0;
	public String message = null;
	public String json;
	
	public LinkedHashTreeMap<String, String> string_List;

	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param preDialogMessage
	 *            设置UI提示
	 * @param context
	 *            调用当前类的act
	 */
	public CommonTaskLSS(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public CommonTaskLSS(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
	}

	public CommonTaskLSS(String preDialogMessage, Context context, String newjson) {
		super(preDialogMessage, context);
		json = newjson;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HttpClient httpclient = new MyHttpclient().getHttpClient(15 * 1000, 15 * 1000);
		HttpPost httppost = new HttpPost(URL);

		// send json
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		// json must be non-null before getData runs, because StringEntity rejects a null string
		// before the try block is reached. The two-argument constructor leaves json null.
		StringEntity entity = new StringEntity(json, "UTF-8");
		httppost.setEntity(entity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			// 返回值处理
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
				});
				if (map.get("message") != null) {
					message = map.get("message").toString();
				}
				if (map.get("code") != null && !map.get("code").equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1000) {
					code = 1000;
					// On 1000 the reply must carry result, since a missing key makes toString
					// throw; an empty-string result leaves string_List as it was.
					if (!map.get("result").toString().equals("")) {
						// 处理返回值
						string_List = (LinkedHashTreeMap<String, String>) map.get("result");
					}
				} else if (map.get("code") != null && !map.get("code").toString().equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1001) {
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
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(TaskCallback taskCallBack) {
		// Forwards without checking code, so the callback must check code itself to tell 1000 from
		// 1001 or 0.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
