/*
 * Sends one blocking POST of a caller-supplied JSON body and folds the server's list into a list
 * the caller can share. getData does all network and parsing work and leaves its outcome in code
 * and staff_List for the caller to read. onStateFinish and onStateError only forward to the
 * callback. A reply with an unknown code leaves code at 0, but an empty body makes getData throw.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts json to HttpURL.HTTP_ATTENDANCE and fills staff_List from a code-1000 reply. code ends as 1000
 * or 1001, or stays 0 for any other code.
 */
public class GetStaffListTask  extends UtilityTask {

	/**
	 * The anonymous subclass's runtime name is this class's name plus a "$" suffix, such as
	 * "...GetStaffListTask$1", so the text before the last '$' is this class's full name.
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
	public ArrayList<LinkedHashTreeMap<String, String>> staff_List;
	public GetStaffListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}
	/**
	 * Keeping the list by reference means a code-1000 reply changes the caller's own list; passing
	 * null makes the task take the reply's list, which the caller then reads from staff_List.
	 */
	public GetStaffListTask(String preDialogMessage, Context context,
			ViewGroup group, String paramJson,boolean isrefresh,ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
		super(preDialogMessage, context,group);
		json = paramJson;
		this.isrefresh = isrefresh;
		this.staff_List = staff_List;
	}

	public GetStaffListTask(String preDialogMessage, Context context,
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
		// The entity is set before the try block, so an error building it is not logged by the
		// catches below.
		httppost.setEntity(new StringEntity(json,HTTP.UTF_8));
		try{
			HttpResponse localHttpResponse = httpclient.execute(httppost); 
                      String resultString = EntityUtils.toString(localHttpResponse.getEntity());
                      Log.d(TAG,"resultString == "+ resultString);
                      
                      if (resultString != null && !resultString.equals("")) {

      					HashMap<String, Object> result = JsonHelper
      							.<HashMap<String, Object>> fromJson(resultString,
      									new TypeToken<HashMap<String, Object>>() {});
      					if (result.get("code") != null
      							&& !result.get("code").equals("")) {
      						// A code sent as "1000" or as 1000.0 reaches 1000 here; a non-numeric
      						// code throws NumberFormatException, which the last catch logs and
      						// rethrows.
      						if(Double.valueOf(result.get("code").toString())
      								.intValue() == 1000){
      							code = 1000;
      								ArrayList<LinkedHashTreeMap<String, String>> staff_List2 = (ArrayList<LinkedHashTreeMap<String, String>>) result.get("result");
      								if(staff_List == null){
      									staff_List  = staff_List2;
      								}else{

      									// With isrefresh the list first empties itself through
      									// removeAll, so a 20-row page replaces 20 stored rows;
      									// without it the page is appended, giving 40.
      									if(isrefresh){
      										if(staff_List != null)
      										staff_List.removeAll(staff_List);
      									} 
      									// A reply lacking "result" passes null and throws
      									// NullPointerException, though code is already 1000.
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
                      }else
          				throw new Exception(context.getResources().getString(
          						R.string.failed_to_get));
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
        	// The client is built per call, so its connection manager is shut down here on every
        	// exit from the try.
        	httpclient.getConnectionManager().shutdown();
        }	
	}
	@Override
	public void onStateFinish(TaskCallback taskCallback) {
		// This runs for codes 1000, 1001 and 0 alike, so the callback must check code to tell them
		// apart.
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
