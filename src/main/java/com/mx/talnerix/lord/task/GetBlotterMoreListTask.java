/*
 * Posts the JSON request in json to URL and, on reply code 1000, puts the result list into
 * staff_List as a fresh reference instead of changing the list given to the constructor. A caller
 * that keeps an accumulating list has to append staff_List itself after success. An empty body
 * raises no error and leaves code at 0.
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
 * 获取更多列表记录
 */
public class GetBlotterMoreListTask extends UtilityTask {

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
	public GetBlotterMoreListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public GetBlotterMoreListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
	}

	public GetBlotterMoreListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson,
			boolean isrefresh, ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
		this.isrefresh = isrefresh;
		this.staff_List = staff_List;
	}

	public GetBlotterMoreListTask(String preDialogMessage, Context context, String newjson) {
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
				if (map.get("code") != null && !map.get("code").equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1000) {
					// The code text is parsed as a double and truncated, so "1000.0" counts as
					// 1000. A non-numeric code throws NumberFormatException, which the last catch
					// logs and rethrows.
					code = 1000;
					// The result must be a list or absent; when it is absent, the cast yields null
					// and staff_List becomes null, replacing any list passed in.
					ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) map
							.get("result");
					//加载更多
					staff_List = list;
					
				} else if (map.get("code") != null && !map.get("code").toString().equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1001) {
					// A 1001 reply keeps staff_List as it was passed in; any other code leaves
					// code at its previous value.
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
		// Forwards without checking code, so the callback must check for 1000 before using
		// staff_List.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
