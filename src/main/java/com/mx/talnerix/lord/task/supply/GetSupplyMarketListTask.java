/*
 * Posts the request JSON to the shop server and, when the code is 1000, loads the returned list of
 * maps into staff_List. A list the caller passed in is refilled in place, and each entry is tagged
 * with its position under "myid". code and exceptionType report the outcome, and onStateFinish or
 * onStateError pass control to the TaskCallback. Each getData call builds and shuts down its own
 * HttpClient.
 */
package com.mx.talnerix.lord.task.supply;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;
import com.mx.talnerix.lord.task.UtilityTask;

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
 * 获取商圈列表
 *
 */
public class GetSupplyMarketListTask extends UtilityTask {
    /**
     * Cuts "...GetSupplyMarketListTask$1" at the last '$' to get the outer class name for logging.
     */
    public static final String TAG = new Object(){
        public String getClassName() {
            String clazzName = this.getClass().getName();
            return clazzName.substring(0, clazzName.lastIndexOf('$'));
        }
    }.getClassName();
    public String URL = HttpURL.HTTP_SHOPER;
    public static int networkStatus = 404;

    /**
     * Becomes "socketException" after a connect timeout or socket error and is not reset on later
     * calls.
     */
    private String exceptionType = "other";

    /**
     * Stays 0 unless the reply carries code 1000 or 1001.
     */
    public int code = 0;
    public String resultString;//请求返回数据
    public String json;
    private boolean isrefresh;
    public String time;
    public String rtime;
    public String ltime;

    /**
     * When this list is given through the five-argument constructor, getData refills that same
     * list, so anything holding it sees the new entries.
     */
    public ArrayList<LinkedHashTreeMap<String, String>> staff_List;

    public GetSupplyMarketListTask(String message,Context context) {
        super(message, context);
    }

    public GetSupplyMarketListTask(String message, Context context,
                                   ViewGroup parent,String json) {
        super(message, context, parent);
        this.json = json;
    }

    public GetSupplyMarketListTask(String message, Context context,
                                   String json) {
        super(message, context);
        this.json = json;
    }

    public GetSupplyMarketListTask(String message, Context context,
                                   ViewGroup parent,String json,ArrayList<LinkedHashTreeMap<String, String>> alCollect) {
        super(message, context, parent);
        this.json = json;
        this.staff_List = alCollect;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getData() throws Exception{
        // A fresh client is built per call with 15000 for both settings and shut down in finally.
        HttpClient httpclient= new MyHttpclient().getHttpClient(15*1000,15*1000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        try {
            HttpResponse response = httpclient.execute(httpPost);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if (resultString != null) {
                if (!resultString.equals("")) {
                    // The code must be present and not an empty string. Parsing its text as a
                    // double lets 1000.0 and "1000" both count as 1000.
                    HashMap<String, Object> hashMap= JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {});
                    if (hashMap.get("code") != null
                            && !hashMap.get("code").equals("")) {
                        // 1000：成功
                        if (Double.valueOf(hashMap.get("code").toString()).intValue() == 1000) {
                            code =1000;
                            ArrayList<LinkedHashTreeMap<String, String>> colist = (ArrayList<LinkedHashTreeMap<String, String>>) hashMap.get("result");
                            // A list that is already held is emptied and refilled instead of
                            // replaced, which keeps the caller's reference valid. removeAll with
                            // the list itself as argument drops every element. If result is
                            // missing, addAll(null) throws NullPointerException after the list has
                            // already been emptied.
                            if (staff_List != null) {
                                staff_List.removeAll(staff_List);
                                staff_List.addAll(colist);
                            } else {
                                // With no list yet, the parsed list itself is adopted. If result
                                // is missing, staff_List becomes null and size() below throws.
                                staff_List = colist;
                            }
                            // Writes each entry's index as a string under "myid", so three entries
                            // get "0", "1" and "2". These maps are the ones from the parsed reply,
                            // so the tag is added to them directly.
                            for (int i = 0; i < staff_List.size(); i++){
                                LinkedHashTreeMap<String, String>  lmap = staff_List.get(i);
                                lmap.put("myid", i+"");
                            }
                        }
                        // 1001：失败
                        else if (hashMap.get("code")!=null&&!hashMap.get("code").toString().equals("") && Double.valueOf(hashMap.get("code").toString()).intValue() == 1001) {
                            code = 1001;
                        }
                    }
                }

            }
        } catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG, e.getMessage()+"");
            throw e;
        } catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG, e.getMessage()+"");
            throw e;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage()+"");
            throw e;
        } finally{
            // Always releases this call's client, including after an exception.
            httpclient.getConnectionManager().shutdown();
        }
    }

    public String getExceptionType(){
        // Lets a caller separate network failures from others after getData throws.
        return exceptionType;
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {

        // Calls onSucceed without passing code, so the callback must check code itself.
        taskCallBack.onSucceed();
    }

    @Override
    public void onPreStart() {

    }
}
