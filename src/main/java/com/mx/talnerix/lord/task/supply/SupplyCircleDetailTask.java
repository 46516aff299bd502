/*
 * Posts the request JSON to the shop server and, when the reply's code is 1000, stores the
 * returned list of maps in staff_List. The outcome is left in the public code field and, after a
 * failure, in exceptionType. onStateFinish and onStateError forward to the TaskCallback's
 * onSucceed and onFailed. A new HttpClient is built for each getData call and shut down at its
 * end.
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
 * 获取商圈详情
 *
 */
public class SupplyCircleDetailTask extends UtilityTask {
    /**
     * An anonymous class is named like "...SupplyCircleDetailTask$1"; cutting at the last '$'
     * leaves the outer class name used as the log tag.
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
     * Changed to "socketException" only by the connect-timeout and socket catches, and kept on
     * later calls.
     */
    private String exceptionType = "other";

    /**
     * 1000 after a successful reply and 1001 after a reported failure. It stays 0 for an empty
     * reply, a missing code or any other value.
     */
    public int code = 0;
    public String resultString;//请求返回数据
    public String json;
    private boolean isrefresh;
    public String time;
    public String rtime;
    public String ltime;

    /**
     * A list passed to the six-argument constructor is not updated. A successful getData points
     * this field at the parsed list instead.
     */
    public ArrayList<LinkedHashTreeMap<String, String>> staff_List;

    public SupplyCircleDetailTask(String message, Context context) {
        super(message, context);
    }

    public SupplyCircleDetailTask(String message, Context context,
                                  ViewGroup parent, String json) {
        super(message, context, parent);
        this.json = json;
    }

    public SupplyCircleDetailTask(String message, Context context,
                                  String json) {
        super(message, context);
        this.json = json;
    }

    public SupplyCircleDetailTask(String message, Context context,
                                  ViewGroup parent, String json, boolean isrefresh, ArrayList<LinkedHashTreeMap<String, String>> staff_List) {
        super(message, context, parent);
        this.json = json;
        this.isrefresh = isrefresh;
        this.staff_List = staff_List;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getData() throws Exception{
        // Each call uses its own client, built with 15000 for both settings and shut down in
        // finally.
        HttpClient httpclient= new MyHttpclient().getHttpClient(15*1000,15*1000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        // This sits outside the try, so an exception here skips the logging and the client
        // shutdown.
        httpPost.setEntity(new StringEntity(json, "UTF-8"));
        try {
            HttpResponse response = httpclient.execute(httpPost);
            String resultString = EntityUtils.toString(response.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if (resultString != null) {
                if (!resultString.equals("")) {
                    // The code's text is parsed as a double, so 1000.0 and "1000" both become
                    // 1000. A non-numeric code throws into the generic catch.
                    HashMap<String, Object> hashMap= JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {});
                    if (hashMap.get("code") != null
                            && !hashMap.get("code").equals("")) {
                        // 1000：成功
                        if (Double.valueOf(hashMap.get("code").toString()).intValue() == 1000) {
                            code =1000;
                            // Only the ArrayList type is checked at runtime. A missing result sets
                            // staff_List to null even though code is 1000.
                            ArrayList<LinkedHashTreeMap<String, String>> colist = (ArrayList<LinkedHashTreeMap<String, String>>) hashMap.get("result");
                            staff_List = colist;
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
            // Runs on every exit path to release this call's connections.
            httpclient.getConnectionManager().shutdown();
        }
    }

    public String getExceptionType(){
        // After getData throws, returns "socketException" for network errors and "other" for
        // anything else.
        return exceptionType;
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {

        // onSucceed gets no code, so the callback must read code to learn whether the server
        // returned 1000.
        taskCallBack.onSucceed();
    }

    @Override
    public void onPreStart() {

    }
}
