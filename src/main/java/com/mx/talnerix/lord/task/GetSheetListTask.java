/*
 * Sends one blocking POST of a caller-supplied JSON body and folds the server's list into a list
 * the caller can share. getData does the network and parsing work and leaves its outcome in the
 * public fields code and staff_List for the caller to read. onStateFinish and onStateError only
 * forward to the callback. An empty reply returns normally with code still 0, while failures are
 * logged and rethrown, with exceptionType set first when they are socket related.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts json to HttpURL.HTTP_ATTENDANCE. On a code-1000 reply it merges the reply's "result" list into
 * staff_List. code ends as 1000 or 1001, or stays 0 for any other reply.
 */
public class GetSheetListTask  extends UtilityTask {

	/**
	 * An anonymous subclass is named after this class plus a "$" suffix, such as
	 * "...GetSheetListTask$1", so cutting at the last '$' leaves this class's full name.
	 */
	public static final String TAG = new Object()
	{
		public String getClassName() 
		{
	        String clazzName = this.getClass().getName();
	        return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();
	public String URL = HttpURL.HTTP_ATTENDANCE;
	public static int networkStatus = 404;
	public String resultString;
	private String exceptionType = "other";
	public int code = 0;
	public String json;
	private boolean isrefresh;
	public String ltime;
	public String rtime;
	public String time;
	public ArrayList<LinkedHashTreeMap<String, String>> staff_List;
	public GetSheetListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}
	/**
	 * The list is kept by reference, so a code-1000 reply changes the caller's own list; with null
	 * the task takes the reply's list instead, which the caller then reads from staff_List.
	 */
	public GetSheetListTask(String preDialogMessage, Context context,
			ViewGroup group, String paramJson,boolean isrefresh,ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context,group);
		json = paramJson;
		this.isrefresh = isrefresh;
		this.staff_List = staff_List;
	}

	public GetSheetListTask(String preDialogMessage, Context context,
			String paramJson) {
		super(preDialogMessage, context);
	    json = paramJson;
	}
	public String getExceptionType() {
		return exceptionType;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getData()throws Exception{
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httppost = new HttpPost(URL);
		Log.d(TAG,"URL == "+ URL);
		Log.d(TAG,"json == "+ json);
		try{
			httppost.setEntity(new StringEntity(json,HTTP.UTF_8));
			HttpResponse localHttpResponse = httpclient.execute(httppost); 
                String resultString = EntityUtils.toString(localHttpResponse.getEntity());
                Log.d(TAG,"resultString == "+ resultString);
                
                if (resultString != null && !resultString.equals("")) {

					HashMap<String, Object> result = JsonHelper
							.<HashMap<String, Object>> fromJson(resultString,
									new TypeToken<HashMap<String, Object>>() {});
					if (result.get("code") != null
							&& !result.get("code").equals("")) {
						// Going through toString and Double.valueOf accepts both "1000" and
						// 1000.0; a non-numeric code throws NumberFormatException, which the last
						// catch logs and rethrows.
						if(Double.valueOf(result.get("code").toString())
								.intValue() == 1000){
							code = 1000;
								ArrayList<LinkedHashTreeMap<String, String>> staff_List2 = (ArrayList<LinkedHashTreeMap<String, String>>) result.get("result");
								if(staff_List == null){
									staff_List  = staff_List2;
								}else{

									// removeAll of the list against itself empties it, so a
									// refresh replaces the stored rows; without it a 20-row page
									// after 20 stored rows gives 40.
									if(isrefresh){
										if(staff_List != null)
										staff_List.removeAll(staff_List);
									} 
									// A reply without "result" passes null here and throws
									// NullPointerException after code was already set to 1000.
									staff_List.addAll(staff_List2);
								}
						} else if (result.get("code") != null
								&& !result.get("code").toString().equals("")) {
							if (Double.valueOf(result.get("code").toString())
									.intValue() == 1001) {
								code = 1001;
							}
						}
					}
                }
        }catch(ConnectTimeoutException e){
    	   // ConnectTimeoutException needs its own catch because Apache HttpClient makes it an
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
        	// A new client is built on each call, so shutting its connection manager here frees
        	// its connections however the try block ends.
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
