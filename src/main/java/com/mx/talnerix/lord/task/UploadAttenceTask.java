/*
 * Posts the JSON string given at construction to HttpURL.HTTP_ATTENDANCE, keeps the raw reply in
 * strings and parses it into a map. On reply code 1000 it saves the uid from the reply's result
 * object under "uid_string" in preferences; code 1001 is only recorded, and any other code leaves
 * code at 0. Connection timeouts and socket errors mark exceptionType; all errors are logged and
 * rethrown, and the client is shut down in every case.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;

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

public class UploadAttenceTask extends UtilityTask {
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();

	public String URL = HttpURL.HTTP_ATTENDANCE;
	/**
	 * Set to "socketException" by a connection timeout or socket error in getData, otherwise
	 * "other"; it is not reset between runs.
	 */
	private String exceptionType = "other";
	public String json;
	public int code = 0;
	public String resultString;
	public String strings="";
	public static int networkStatus = 404;
	/**
	 * Leaves json null, and getData cannot build its request entity from null.
	 */
	public UploadAttenceTask(String preDialogMessage, Context c) {
		super(preDialogMessage, c);
	}
	public UploadAttenceTask(String preDialogMessage, Context c,String json) {
		super(preDialogMessage, c);
		this.json = json;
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
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			// strings receives the reply; the local resultString hides the field of the same name,
			// which this method leaves untouched.
			strings = resultString;
			Log.d(TAG, "resultString == " + resultString);
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(R.string.failed_to_get));
			}
			HashMap<String, Object> hash = JsonHelper.fromJson(resultString,new TypeToken<HashMap<String, Object>>(){});
			// The code is read through its text and cut to an int, so 1000, "1000" and 1000.0 all
			// match; a non-numeric code throws NumberFormatException into the generic catch.
			if (hash.get("code") != null &&!hash.get("code").equals("")&&
					((int)Double.valueOf(hash.get("code").toString()).doubleValue()) ==1000) {
				// result must be a JSON object, else the cast throws ClassCastException, which the
				// generic catch logs and rethrows.
				PreferenceHelper.getMyPreference().getEditor().putString("uid_string", ((LinkedHashTreeMap<String,String>)hash.get("result")).get("uid")).commit();
				code = 1000;
			}else if (hash.get("code") != null && !hash.get("code").toString().equals("")&&
					((int)Double.valueOf(hash.get("code").toString()).doubleValue()) == 1001) {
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
			// this call.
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
