/*
 * Posts a JSON request string to the HTTP_SHOPER address and loads the returned list of records
 * into staff_List. When the caller passes its own list to the constructor, getData refills that
 * same list in place, so whatever holds it sees the new rows. Each row then gets a "myid" entry
 * with its position. Code 1001 only sets code; network errors set exceptionType and are rethrown,
 * and the callback hooks report the outcome.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetSupplyBuyListTask extends UtilityTask {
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
	public ArrayList<LinkedHashTreeMap<String, String>> staff_List;
	public String time;
	public String rtime;
	public String ltime;
	private boolean isrefresh;

	public GetSupplyBuyListTask(String preDialogMessage, Context context,
			String json) {
		super(preDialogMessage, context);
		this.json = json;
	}

	public GetSupplyBuyListTask(String preDialogMessage, Context context,
			ViewGroup view, String json) {
		super(preDialogMessage, context, view);
		this.json = json;
	}
	
	/**
	 * The given list is reused: a successful load empties and refills it rather than replacing it.
	 */
	public GetSupplyBuyListTask(String preDialogMessage, Context context,
			ViewGroup view, String json,ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context, view);
		this.json = json;
		this.staff_List = staff_List;
	}

	/**
	 * Leaves json null; assign it before execute, because getData sends it as the request body.
	 */
	public GetSupplyBuyListTask(String preDialogMessage, Context context) {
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
			// An empty reply is not an error: code stays 0, staff_List is left as it was, and the
			// task still succeeds.
			if (resultString != null && !resultString.equals("")) {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(
						resultString, new TypeToken<HashMap<String, Object>>() {
						});
				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")
						&& Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1000) {
					code = 1000;
					// A code-1000 reply must carry a result array; without one, the steps below
					// throw and the task fails.
					ArrayList<LinkedHashTreeMap<String, String>> list = ((ArrayList<LinkedHashTreeMap<String, String>>) resultMap
							.get("result"));
					if (staff_List==null) {
						staff_List = list;
					}else{
						// Removing every element of itself empties the list while keeping the same
						// instance.
						staff_List.removeAll(staff_List);
						staff_List.addAll(list);
					}
					// Numbers rows by position as strings, so three rows get "0", "1" and "2"; any
					// existing myid values are overwritten.
					for (int i = 0; i < staff_List.size(); i++) {
						staff_List.get(i).put("myid",i+"");
					}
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
			// Runs on every path, closing the client built for this call.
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
