/*
 * Fetches one page of a list by POSTing a caller-supplied JSON body and holds it in GoodsList
 * until onStateFinish. Only then is the page merged into the static Database.UPLOADED_GOODS_LIST,
 * which code outside this task shares. getData sets code to 1000 or 1001, or leaves it 0, and
 * throws on an empty body or a request or parse error. onStateFinish merges only for code 1000 yet
 * always calls onSucceed, so callers must read code.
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

public class GetUploadGoodsListTask extends UtilityTask {

	/**
	 * The anonymous subclass's name, for example "...GetUploadGoodsListTask$1", is cut at its last
	 * '$' to leave this class's full name.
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
	/** 这次取到的一页, 在界面线程里并入 Database.UPLOADED_GOODS_LIST (列表适配器显示的就是它) */
	private ArrayList<LinkedHashTreeMap<String, String>> GoodsList;
	public GetUploadGoodsListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}
	/**
	 * isrefresh decides whether the next code-1000 page replaces the stored list or is appended to
	 * it.
	 */
	public GetUploadGoodsListTask(String preDialogMessage, Context context,
			ViewGroup group, String paramJson,boolean isrefresh) {
		super(preDialogMessage, context,group);
		json = paramJson;
		this.isrefresh = isrefresh;
	}

	public GetUploadGoodsListTask(String preDialogMessage, Context context,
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
		// Like the other tasks, the client comes from MyHttpclient with 15000 ms connect and read
		// timeouts, so a stalled server ends in onStateError.
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost httppost = new HttpPost(URL);
		Log.d(TAG,"URL == "+ URL);
		Log.d(TAG,"json == "+ json);
		// Setting the entity outside the try means an error building it is not logged by the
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
      						// Double.valueOf lets a code sent as "1000" or 1000.0 reach 1000; a
      						// non-numeric code throws NumberFormatException, which the last catch
      						// logs and rethrows.
      						if(Double.valueOf(result.get("code").toString())
      								.intValue() == 1000){
      							code = 1000;
      								// A reply without "result" leaves GoodsList null even though
      								// code becomes 1000.
      								GoodsList = (ArrayList<LinkedHashTreeMap<String, String>>) result.get("result");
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
    	   // ConnectTimeoutException gets its own catch because Apache HttpClient makes it an
    	   // InterruptedIOException rather than a SocketException.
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
        	// A client is built per call, so its connection manager is shut down here however the
        	// try block ends.
        	httpclient.getConnectionManager().shutdown();
        }	
	}
	@Override
	public void onStateFinish(TaskCallback taskCallback) {
		if (code == 1000) {
      								// With no stored list yet, this page becomes the stored list
      								// object, so appending below only starts with the second page.
      								if(Database.UPLOADED_GOODS_LIST == null){
      									Database.UPLOADED_GOODS_LIST  = GoodsList;
      								}else{

      									// removeAll against itself empties the stored list but
      									// keeps the same object, which the new page then refills.
      									if(isrefresh){
      										if(Database.UPLOADED_GOODS_LIST != null)
      											Database.UPLOADED_GOODS_LIST.removeAll(Database.UPLOADED_GOODS_LIST);
      									}
      									// skip a page whose last id matches the last stored entry
      									if(Database.UPLOADED_GOODS_LIST.size() == 0 ||
												!GoodsList.get(GoodsList.size()-1).get("id").equals(Database.UPLOADED_GOODS_LIST.get(Database.UPLOADED_GOODS_LIST.size()-1).get("id"))){
											// Only last ids are compared: with stored ids 1,2,3, a
											// page 4,5,6 is appended, a repeated page ending in 3
											// is dropped, and a page 3,4 is appended whole, giving
											// 1,2,3,3,4. An empty page with a non-empty stored
											// list makes get(size-1) throw before onSucceed is
											// reached.
											for(int i = 0 ; i <GoodsList.size() ;i++){
												Database.UPLOADED_GOODS_LIST.add(GoodsList.get(i));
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
