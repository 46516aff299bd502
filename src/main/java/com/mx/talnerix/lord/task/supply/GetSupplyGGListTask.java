/*
 * Posts the request JSON to the shop server. On a code of 1000 it keeps the returned result object
 * and copies that object's purArr, marArr and cirArr lists into static fields of Database, where
 * any other code can read them. getData leaves code, staff_List and exceptionType on the instance,
 * and onStateFinish or onStateError then hand control to the TaskCallback. Each call builds its
 * own HttpClient and shuts it down when done.
 */
package com.mx.talnerix.lord.task.supply;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.constant.Database;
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
 * 获取供求广场公告列表
 *
 */
public class GetSupplyGGListTask extends UtilityTask {
    /**
     * Cutting the anonymous class name at its last '$' turns "...GetSupplyGGListTask$1" into the
     * outer class name.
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
     * Becomes "socketException" after a connect timeout or socket error. Otherwise it stays
     * "other", and it is not reset between calls.
     */
    private String exceptionType = "other";

    /**
     * 1000 or 1001 after a reply that carries either code. It stays 0 for an empty reply, a
     * missing code or any other value.
     */
    public int code = 0;
    public String resultString;//请求返回数据
    public String json;
    private boolean isrefresh;
    public String time;
    public String rtime;
    public String ltime;

    /**
     * Holds the result object, which is a map whose purArr, marArr and cirArr entries are lists.
     */
    public LinkedHashTreeMap<String, Object> staff_List;

    public GetSupplyGGListTask(String message,Context context) {
        super(message, context);
    }

    public GetSupplyGGListTask(String message, Context context,
                               ViewGroup parent,String json) {
        super(message, context, parent);
        this.json = json;
    }

    public GetSupplyGGListTask(String message, Context context,
                               String json) {
        super(message, context);
        this.json = json;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getData() throws Exception{
        // 15*1000 is 15000, passed for both client settings. A fresh client is made on every call.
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
                    // The parsed reply must have a non-empty code. Going through toString and
                    // Double.valueOf accepts 1000.0 as well as "1000".
                    HashMap<String, Object> hashMap= JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {});
                    if (hashMap.get("code") != null
                            && !hashMap.get("code").equals("")) {
                        // 1000：成功
                        if (Double.valueOf(hashMap.get("code").toString()).intValue() == 1000) {
                            code =1000;
                            // If result is missing, colist is null and the next line throws
                            // NullPointerException. The generic catch rethrows it, but code has
                            // already been set to 1000.
                            LinkedHashTreeMap<String, Object> colist = (LinkedHashTreeMap<String, Object>) hashMap.get("result");
                            staff_List = colist;
                            // These lines write global state shared by every reader of Database. A
                            // key absent from result stores null, and a value that is not an
                            // ArrayList throws ClassCastException, which leaves the assignments
                            // already made in place.
                            Database.purArr = (ArrayList) staff_List.get("purArr");
                            Database.marArr = (ArrayList) staff_List.get("marArr");
                            Database.cirArr = (ArrayList) staff_List.get("cirArr");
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
            // Always shuts down this call's client, even after an exception.
            httpclient.getConnectionManager().shutdown();
        }
    }

    public String getExceptionType(){
        return exceptionType;
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {

        // Invokes onSucceed whatever code holds, so the callback must check code itself.
        taskCallBack.onSucceed();
    }

    @Override
    public void onPreStart() {

    }
}
