/*
 * Posts the JSON request in json to URL and, when the reply code is 1000, loads the list under
 * result into staff_List. The constructor that takes a list lets the caller pass its own list,
 * which getData then refills in place so that every holder of that reference sees the new rows. An
 * empty reply body is turned into an exception with the failed_to_get text, so getData throws
 * rather than returning with code still 0.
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
 * 获取店员列表
 */
public class GetAttenceListTask extends UtilityTask {

	/**
	 * Resolves to the enclosing class name by cutting the "$1"-style suffix off the anonymous
	 * class name.
	 */
	public final static String TAG = new Object() {
		public String getClassName() {
			String clzName = this.getClass().getName();
			return clzName.substring(0, clzName.lastIndexOf('$'));
		}
	}.getClassName();

	public static int networkStatus = 404;
	public String resultString;
	public String URL = HttpURL.HTTP_ATTENDANCE;
	private String exceptionType = "other";
	public int code = 0;
	public String message;
	public String json;

	public ArrayList<LinkedHashTreeMap<String, String>> staff_List;
	private boolean isrefresh;

	public String getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param preDialogMessage
	 *            设置UI提示
	 * @param context
	 *            调用当前类的act
	 */
	public GetAttenceListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	public GetAttenceListTask(String preDialogMessage, Context context, ViewGroup viewGroup, String newjson,
			boolean isrefresh, ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context, viewGroup);
		json = newjson;
		this.isrefresh = isrefresh;
		this.staff_List = staff_List;
	}

	public GetAttenceListTask(String preDialogMessage, Context context, String newjson) {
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
			resultString = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				// The last catch below catches this Exception, logs it and rethrows it, so
				// exceptionType stays "other" for an empty body.
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			} else {
				HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
				});
				// 处理返回值
				message = map.get("message").toString();
				if (map.get("code") != null && !map.get("code").equals("")
						&& (int) (Double.valueOf(map.get("code").toString()).doubleValue()) == 1000) {
					code = 1000;
					ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) map
							.get("result");
					// With no list passed in, staff_List takes the parsed list itself. With one
					// passed in, removeAll on itself empties it and addAll copies the new rows, so
					// the caller's list object keeps its identity. For example, a passed list of 8
					// rows and a reply of 5 rows ends as the same list holding those 5 rows.
					if (staff_List == null) {//第一次进入
						staff_List = list;
					} else {//替换已有数据
						staff_List.removeAll(staff_List);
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
		// Forwards without checking code, so a reply of 1001, or one with no usable code, also
		// reaches onSucceed; the callback must read code.
		taskCallBack.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback taskCallBack) {
		taskCallBack.onFailed();
	}

}
