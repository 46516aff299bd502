/*
 * Posts the JSON request in json to URL and reads the time, ltime and rtime values from the JSON
 * reply as whole-number strings. On code 1000 it also puts the result list into staff_List.
 * isrefresh decides whether a new page replaces or extends a list the caller passed in, so the
 * same list serves both a refresh and a load of further rows. An empty body leaves every field
 * untouched and raises no error.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 获取列表，并返回time、ltime、rtime
 */
public class GetBlotterListTask extends UtilityTask {

	public final static String TAG = new Object() {
		public String getClassName() {
			String clzName = this.getClass().getName();
			return clzName.substring(0, clzName.lastIndexOf('$'));
		}
	}.getClassName();

	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_FINANCE;
	private String exceptionType = "other";
	public int code = 0;
	public String json;

	public ArrayList<LinkedHashTreeMap<String, String>> staff_List;
	private boolean isrefresh;
	
	public String time;
	public String ltime;
	public String rtime;

	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param preDialogMessage
	 *            设置UI提示
	 * @param context
	 *            调用当前类的act
	 */
	public GetBlotterListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public GetBlotterListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
	}

	public GetBlotterListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson,
			boolean isrefresh, ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
		this.isrefresh = isrefresh;
		this.staff_List = staff_List;
	}

	public GetBlotterListTask(String preDialogMessage, Context context, String newjson) {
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
				// 处理返回值
				// A missing key (an error reply has only code and message) reads as "".
				String mtime = map.get("time") == null ? "" : map.get("time").toString();
				String mltime = map.get("ltime") == null ? "" : map.get("ltime").toString();
				String mrtime = map.get("rtime") == null ? "" : map.get("rtime").toString();
				//如果时间有值
				if (!mtime.equals("")) {
					// Each value is parsed as a double and cut to int. Text like "20.0" becomes
					// "20", a fraction is dropped toward zero, and a value above 2147483647
					// becomes 2147483647. Text that is not a number throws NumberFormatException.
					double mdoubleTime = Double.parseDouble(mtime);
					int mintTime = (int) mdoubleTime;
					time = String.valueOf(mintTime);
				}else {
					// The times are set before the code is checked, so a 1001 reply also
					// overwrites time, ltime and rtime, with "" when a key is absent.
					time = "";
				}
				if (!mltime.equals("")) {
					double mdoubleLtime = Double.parseDouble(mltime);
					int mintLtime = (int) mdoubleLtime;
					ltime = String.valueOf(mintLtime);
				}else {
					ltime = "";
				}
				if (!mrtime.equals("")) {
					double mdoubleRtime = Double.parseDouble(mrtime);
					int mintRtime = (int) mdoubleRtime;
					rtime = String.valueOf(mintRtime);
				}else {
					rtime = "";
				}
				// The code text is parsed as a double and truncated, so "1000.0" counts as 1000;
				// any code other than 1000 or 1001 leaves code and staff_List unchanged.
				if (map.get("code") != null && !map.get("code").equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1000) {
					code = 1000;
					ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) map
							.get("result");
					// With no list passed in, staff_List takes the parsed list itself. Otherwise,
					// isrefresh true empties the passed list first and false appends to it. So 10
					// existing rows plus a 10-row reply give 10 rows on refresh and 20 otherwise,
					// in the same list object.
					if (staff_List == null) {
						//第一次进入
						staff_List = list;
					}else {
						if (isrefresh) {
							if (staff_List != null) {
								staff_List.removeAll(staff_List);
							}
						}
						staff_List.addAll(list);
					}
					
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
		// Forwards without checking code, so onSucceed also follows a 1001 reply or an empty body;
		// the callback must read code and the times itself.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
