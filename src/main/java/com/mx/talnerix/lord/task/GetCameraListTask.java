/*
 * Posts the JSON request in json to URL and, when the reply code is 1000, keeps the result list in
 * cameraList; a 1001 reply only sets code. An empty body becomes an exception with the
 * failed_to_get text, so getData fails instead of returning with code 0. Each call builds its own
 * HTTP client and shuts its connection manager down in the finally block.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 获取Camera列表
 */
public class GetCameraListTask extends UtilityTask {

	public final static String TAG = new Object() {
		public String getClassName() {
			String clzName = this.getClass().getName();
			return clzName.substring(0, clzName.lastIndexOf('$'));
		}
	}.getClassName();

	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_LOGIN;
	private String exceptionType = "other";
	public int code = 0;
	public String json;
	
	public  ArrayList<LinkedHashTreeMap<String, String>> cameraList;

	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param preDialogMessage
	 *            设置UI提示
	 * @param context
	 *            调用当前类的act
	 */
	public GetCameraListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public GetCameraListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
	}

	public GetCameraListTask(String preDialogMessage, Context context, String newjson) {
		super(preDialogMessage, context);
		json = newjson;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		// Each call gets a fresh client from MyHttpclient with both arguments at 15 * 1000 =
		// 15000. The finally block shuts down its connection manager whether execute succeeded or
		// threw, so getData can run again with a new client.
		HttpClient httpclient = new MyHttpclient().getHttpClient(15 * 1000, 15 * 1000);
		HttpPost httppost = new HttpPost(URL);

		// send json
		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		StringEntity entity = new StringEntity(json, "UTF-8");
		httppost.setEntity(entity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			// 返回值处理
			String resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				// Thrown inside the try, so the last catch logs its message and rethrows it, with
				// exceptionType left at "other".
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			} else {
				HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
				});
				// The code text is truncated after parsing, so "1001.0" counts as 1001; a code
				// other than 1000 or 1001 leaves code and cameraList unchanged.
				if (map.get("code") != null && !map.get("code").equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1000) {
					// On 1000, cameraList takes the server list directly. A missing result leaves
					// cameraList null without error, and a result that is not a list throws
					// ClassCastException.
					code = 1000;
					// 处理返回值
					cameraList = (ArrayList<LinkedHashTreeMap<String, String>>) map.get("result");
				} else if (map.get("code") != null && !map.get("code").toString().equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1001) {
					code = 1001;
				}

			}
		} catch (ConnectTimeoutException e) {
			// A connect timeout and a socket error both report "socketException" through
			// getExceptionType. Any other failure leaves the tag unchanged, which is "other" on a
			// new task.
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
		// Forwards without checking code, so the callback must check for 1000 before reading
		// cameraList.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
