/*
 * Posts a caller-supplied JSON body once and leaves the outcome in public fields for the caller.
 * code ends as 1000 or 1001 or stays 0, and an empty body or any request or parse error makes
 * getData throw. onStateFinish and onStateError only forward to the callback, so a finished task
 * with code 0 still reports success.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts json to HttpURL.HTTP_LOCATION. It keeps the raw reply in strings and, on code 1000, the
 * "response" value as text in result.
 */
public class LocationTask extends UtilityTask {

	/**
	 * An anonymous subclass carries this class's name plus a "$" suffix, such as
	 * "...LocationTask$1", so the text before the last '$' is this class's full name.
	 */
	public static final String TAG = new Object()
	{
		public String getClassName() 
		{
	        String clazzName = this.getClass().getName();
	        return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();
	
	public String URL = HttpURL.HTTP_LOCATION;
	public static int networkStatus = 404;
	public String resultString;
	public String result;
	private String exceptionType = "other";
	public int code = 0;
	public String json;
	public String strings = "";
	/**
	 * This constructor uses the one-argument UtilityTask constructor, so no dialog message is
	 * passed.
	 */
	public LocationTask(Context context, String paramJson) {
		super(context);
		json = paramJson;
	}
	public LocationTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}
	public LocationTask(String preDialogMessage, Context context,
			ViewGroup group, String paramJson) {
		super(preDialogMessage, context,group);
		json = paramJson;
	}

	public LocationTask(String preDialogMessage, Context context,
			String paramJson) {
		super(preDialogMessage, context);
	    json = paramJson;
	}
	public String getExceptionType() {
		return exceptionType;
	}
	@Override
	public void getData()throws Exception{
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httppost = new HttpPost(URL);
		Log.d(TAG,"URL == "+ URL);
		Log.d(TAG,"json == "+ json);
		// The request body is logged a second time under the fixed tag "map2222" at info level.
		Log.i("map2222","------"+ json);
		httppost.setEntity(new StringEntity(json,HTTP.UTF_8));
		try{
			HttpResponse localHttpResponse = httpclient.execute(httppost); 
                      String resultString = EntityUtils.toString(localHttpResponse.getEntity());
                      // strings is set before the empty check, so an empty body still leaves "" in
                      // it before getData throws.
                      strings = resultString;
                      Log.d(TAG,"resultString == "+ resultString);
                      Log.i("map2222","------"+ resultString);

                      if (resultString != null && !resultString.equals("")) {

      					HashMap<String, Object> map = JsonHelper
      							.<HashMap<String, Object>> fromJson(resultString,
      									new TypeToken<HashMap<String, Object>>() {});
      					if (map.get("code") != null
      							&& !map.get("code").equals("")) {
      						// Double.valueOf lets "1000" and 1000.0 both reach 1000; a non-numeric
      						// code throws NumberFormatException, which is logged and rethrown
      						// below.
      						if(Double.valueOf(map.get("code").toString())
      								.intValue() == 1000){
									// result is set before code, so a missing "response" throws
									// NullPointerException with code still 0; a non-string value
									// is stored as its Java toString text.
									result = map.get("response").toString();
      							
								
      							code = 1000;

      						} else if (map.get("code") != null
      								&& !map.get("code").toString().equals("")) {
      							if (Double.valueOf(map.get("code").toString())
      									.intValue() == 1001) {
      								code = 1001;
      							}
      						}
      					}
                      }else
          				throw new Exception(context.getResources().getString(
          						R.string.failed_to_get));
        }catch(ConnectTimeoutException e){
    	   // ConnectTimeoutException is caught separately because Apache HttpClient makes it an
    	   // InterruptedIOException, not a SocketException.
    	   exceptionType = "socketException";
        	Log.d(TAG,""+e.getMessage());
                throw e;//处理请求超时
        }catch(SocketException e){
        	exceptionType = "socketException";
        	Log.d(TAG,""+e.getMessage());
                throw e;
        }catch(Exception e){
        	Log.d(TAG,""+e.getMessage());
                throw e;
        }finally{
        	// A client is built per call, so shutting its connection manager here frees its
        	// connections on every exit from the try.
        	httpclient.getConnectionManager().shutdown();
        }	
	}
	@Override
	public void onStateFinish(TaskCallback taskCallback) {
		taskCallback.onSucceed();
	}
	@Override
	public void onStateError(TaskCallback taskCallback) {
		taskCallback.onFailed();
	}
	@Override
	public void onPreStart() {
		
	}
}
