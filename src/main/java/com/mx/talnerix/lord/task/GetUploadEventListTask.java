/*
 * Fetches one page of a list by POSTing a caller-supplied JSON body and keeps that page in
 * EventList. Only later does onStateFinish merge it into the static Database.UPLOADED_EVENT_LIST.
 * getData sets code to 1000 or 1001, or leaves it 0, and an empty body makes it throw.
 * onStateFinish merges only when code is 1000 but calls onSucceed in every case, so callers check
 * code for the rest.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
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

public class GetUploadEventListTask extends UtilityTask {

	/**
	 * Cutting the anonymous subclass's name, for example "...GetUploadEventListTask$1", at its
	 * last '$' gives this class's full name.
	 */
	public static final String TAG = new Object()
	{
		public String getClassName() 
		{
	        String clazzName = this.getClass().getName();
	        return clazzName.substring(0, clazzName.lastIndexOf('$'));
		}
	}.getClassName();
	
	public String URL = HttpURL.HTTP_LOGIN;
	public static int networkStatus = 404;
	public String resultString;
	private String exceptionType = "other";
	public int code = 0;
	public String json;
	private boolean isrefresh;
	/** 这次取到的一页, 在界面线程里并入 Database.UPLOADED_EVENT_LIST (列表适配器显示的就是它) */
	private ArrayList<LinkedHashTreeMap<String, String>> EventList;
	public GetUploadEventListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}
	/**
	 * isrefresh decides whether the next code-1000 page replaces the stored list or is appended to
	 * it.
	 */
	public GetUploadEventListTask(String preDialogMessage, Context context,
			ViewGroup group, String paramJson,boolean isrefresh) {
		super(preDialogMessage, context,group);
		json = paramJson;
		this.isrefresh = isrefresh;
	}

	public GetUploadEventListTask(String preDialogMessage, Context context,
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
		// The entity is built before the try block, so an error there bypasses the logging
		// catches.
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
      						// "1000" and 1000.0 both reach 1000 through Double.valueOf; a
      						// non-numeric code throws NumberFormatException, which the last catch
      						// logs and rethrows.
      						if(Double.valueOf(result.get("code").toString())
      								.intValue() == 1000){
      							code = 1000;
      								// A reply without "result" leaves EventList null even though
      								// code becomes 1000.
      								EventList = (ArrayList<LinkedHashTreeMap<String, String>>) result.get("result");
      						} else if (result.get("code") != null
      								&& !result.get("code").toString().equals("")) {
      							if (Double.valueOf(result.get("code").toString())
      									.intValue() == 1001) {
      								code = 1001;
      							}
      						}
      					}
                      } else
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
        	httpclient.getConnectionManager().shutdown();
        }	
	}
	@Override
	public void onStateFinish(TaskCallback taskCallback) {
		if (code == 1000) {
      								// With no stored list yet, the page list itself becomes the
      								// stored list, so the merge below only runs from the second
      								// page on.
      								if(Database.UPLOADED_EVENT_LIST == null){
      									Database.UPLOADED_EVENT_LIST  = EventList;
      								}else{

      									// removeAll against itself empties the stored list while
      									// keeping the same object, which is then filled with the
      									// new page.
      									if(isrefresh){
      										if(Database.UPLOADED_EVENT_LIST != null)
      											Database.UPLOADED_EVENT_LIST.removeAll(Database.UPLOADED_EVENT_LIST);
      									}
      									// skip a page whose last id matches the last stored entry
      									if(Database.UPLOADED_EVENT_LIST.size() == 0 ||
      											!EventList.get(EventList.size()-1).get("id").equals(Database.UPLOADED_EVENT_LIST.get(Database.UPLOADED_EVENT_LIST.size()-1).get("id"))){
												// Only the last ids are compared: with stored ids
												// 1,2,3, a page 4,5,6 appends three rows, a repeated
												// page ending in 3 is dropped, and a page 3,4 is
												// appended whole, giving 1,2,3,3,4. An empty page
												// with a non-empty stored list makes get(size-1)
												// throw before onSucceed is reached.
												for(int i = 0 ; i <EventList.size() ;i++){
													Database.UPLOADED_EVENT_LIST.add(EventList.get(i));
												}
      									}
      								}
		}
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
