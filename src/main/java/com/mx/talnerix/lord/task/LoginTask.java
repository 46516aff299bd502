/*
 * Posts the JSON string given at construction to HttpURL.HTTP_LOGIN, parses the reply into a map
 * and, on reply code 1000, saves the result's uid and spass and the reply's quanxian into
 * preferences. The caller reads the outcome from fields afterwards: code (1000, 1001, or 0 for any
 * other reply), strings with the raw reply, and exceptionType telling network errors apart.
 * onStateFinish and onStateError only forward to the callback's onSucceed and onFailed.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.common.util.PreferenceHelper;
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
 * @describe 登陆接口请求
 */

public class LoginTask extends UtilityTask {
	/**
	 * Takes the name of an anonymous subclass, such as com.mx.talnerix.lord.task.LoginTask$1, and
	 * cuts it at the last '$', giving the enclosing class's full name for log tags.
	 */
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();

	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public String resultString;
	public static int networkStatus = 404;
	/**
	 * Stays "other" unless getData sees a connection timeout or socket error, which set it to
	 * "socketException"; nothing resets it, so a later run keeps an earlier value.
	 */
	private String exceptionType = "other";
	public int code = 0;
	public String strings = "";
	public LoginTask(String preDialogMessage, Context c) {
		super(preDialogMessage, c);
	}
	public LoginTask(String preDialogMessage, Context c, String str) {
		super(preDialogMessage, c);
		this.json = str;
	}
	public LoginTask(String preDialogMessage, Context c, ViewGroup v, String str) {
		super(preDialogMessage, c, v);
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
		// Built before the try, so a null json (left by the two-argument constructor) fails here
		// without passing through the catches below.
		final StringEntity queryEntity = new StringEntity(json, "UTF-8");
		httpPost.setEntity(queryEntity);
		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			strings = resultString;
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			HashMap<String, Object> hash = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
			});
			// The code is read through its text and cut to an int, so 1000, "1000" and 1000.0 all
			// match; a non-numeric code throws NumberFormatException, which the generic catch logs
			// and rethrows.
			if (hash.get("code") != null && !hash.get("code").equals("") &&
					((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1000) {
				// result must be a JSON object, or the cast throws ClassCastException; each put is
				// committed on its own, so a failure part way leaves earlier keys saved.
				PreferenceHelper.getMyPreference().getEditor().putString("uid_string", ((LinkedHashTreeMap<String, String>) hash.get("result")).get("uid")).commit();
				PreferenceHelper.getMyPreference().getEditor().putString("login_Lock_pwd", ((LinkedHashTreeMap<String, String>) hash.get("result")).get("spass")).commit();
				PreferenceHelper.getMyPreference().getEditor().putString("quanxian", JsonHelper.toJson(hash.get("quanxian"))).commit();
				code = 1000;
			} else if (hash.get("code") != null && !hash.get("code").toString().equals("") &&
					((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1001) {
				code = 1001;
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
			// Runs on success and failure alike, releasing the connections of the client made for
			// this one call.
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
