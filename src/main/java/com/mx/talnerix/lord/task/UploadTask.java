/*
 * Sends files and text fields to a server as one multipart POST and reads back a JSON status code.
 * getData builds the body from the two maps passed to the constructor and records its length in
 * totalSize, so the progress listener can report percentages. It then sends the body with
 * 15-second timeouts and sets code to 1000 or 1001 from the reply. Network failures mark
 * exceptionType before being rethrown, and the success and error hooks forward to the caller's
 * TaskCallback.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import java.io.File;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * Uploads the files named in fileBodyMap (part name to file path) and the text fields in
 * stringBodyMap as one multipart POST. The request is sent to URL, which defaults to HTTP_LOGIN
 * until setUrl is called.
 */
public class UploadTask extends HttpMultipartPost {
	/**
	 * Resolves to the enclosing class name: the anonymous class is named like
	 * com.mx.talnerix.lord.task.UploadTask$1, and cutting at the last '$' leaves
	 * com.mx.talnerix.lord.task.UploadTask.
	 */
	public static final String TAG = new Object() {
		public String getClassName() {
			String clazzName = this.getClass().getName();
			return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();

	private Map<String, String> stringBodyMap;
	private Map<String, String> fileBodyMap;
	public String URL = HttpURL.HTTP_LOGIN;// 连接的路径
	/**
	 * Stays "other" unless the request fails with a connect timeout or socket error, in which case
	 * getData sets it to "socketException"; callers read it through getExceptionType.
	 */
	private String exceptionType = "other";
	/**
	 * Stays 0 unless the reply carries code 1000 or 1001.
	 */
	public int code = 0;
	public String resultString;
	public static int networkStatus = 404;
	public String json;// 传值

	public UploadTask(Context mContext,
			Map<String, String> fileBodyMap, Map<String, String> stringBodyMap) {
		super(mContext);
		this.stringBodyMap = stringBodyMap;
		this.fileBodyMap = fileBodyMap;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	public void setUrl(String URL) {
		this.URL = URL;
	}

	@Override
	public void getData() throws Exception {
		MyHttpclient httpClient = new MyHttpclient();
		HttpClient httpclient = httpClient.getHttpClient(15000, 15000);

		HttpPost httppost = new HttpPost(URL);

		Log.d(TAG, "URL == " + URL);
		Log.d(TAG, "json == " + json);
		CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// Turns bytes written into a percentage of totalSize, e.g. 512 of 2048
						// bytes gives 25.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
		// File parts are added before text parts, so they come first in the body.
		Iterator<Map.Entry<String, String>> iterator = fileBodyMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			multipartContent.addPart(entry.getKey(),
					new FileBody(new File(entry.getValue())));
		}
		Iterator<Map.Entry<String, String>> iterator1 = stringBodyMap.entrySet()
				.iterator();
		while (iterator1.hasNext()) {
			Map.Entry<String, String> entry = iterator1.next();
			multipartContent.addPart(entry.getKey(), new StringBody(entry
					.getValue(), Charset.forName("UTF-8")));
		}
		// Must run after every part is added and before execute, because the listener divides by
		// this length while the body is being written.
		totalSize = multipartContent.getContentLength();
		httppost.setEntity(multipartContent);

		try {
			// 发送请求
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			resultString = EntityUtils.toString(httpresponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			// An empty or missing body counts as failure, thrown with the localized failed_to_get
			// message so the caller's error path runs.
			if (resultString == null || resultString.equals("")) {
				throw new Exception(context.getResources().getString(
						R.string.failed_to_get));
			} else {
				HashMap<String, Object> resultMap = JsonHelper.fromJson(
						resultString, new TypeToken<HashMap<String, Object>>() {
						});
				// The code is compared through its text, so a number 1000.0 or a string "1000"
				// both match; a code that is present but not numeric makes Double.valueOf throw,
				// and the task fails.
				if (resultMap.get("code") != null
						&& !resultMap.get("code").equals("")
						&& Double.valueOf(resultMap.get("code").toString())
								.intValue() == 1000) {
					code = 1000;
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
			// Runs on success and failure alike, so each call's client is closed and the next
			// getData builds a new one.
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
