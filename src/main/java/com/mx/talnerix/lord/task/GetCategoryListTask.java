/*
 * Posts a JSON request body to the finance endpoint and, when the reply carries code 1000, stores
 * the returned category map on the task and in the shared static Database.FINANCE_CATEGORY.
 * Callers supply the request JSON through a constructor. getData performs the exchange and fills
 * code, staff_List and exceptionType. onStateFinish and onStateError only tell a TaskCallback
 * whether the run succeeded, so callers read the results from the task itself.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetCategoryListTask extends UtilityTask {
    /**
     * getData assigns the raw response body here before checking it, so an empty body is also kept
     * here just before the failure is thrown.
     */
    public String resultString;
    /**
     * Inside the anonymous class getClass() gives
     * "com.mx.talnerix.lord.task.GetCategoryListTask$1"; cutting at the last '$' leaves
     * "com.mx.talnerix.lord.task.GetCategoryListTask".
     */
    public static final String TAG = new Object(){
        public String getClassName() {
            String clazzName = this.getClass().getName();
            return clazzName.substring(0, clazzName.lastIndexOf('$'));
        }
    }.getClassName();
    public static int networkStatus = 404;
    public String URL = HttpURL.HTTP_FINANCE;
    /**
     * Becomes "socketException" when getData hits a connect timeout or a socket error, and
     * otherwise stays "other"; callers read it through getExceptionType after a failure.
     */
    private String exceptionType = "other";
    /**
     * Set to 1000 or 1001 for a recognised reply; any other code, or a failure before parsing,
     * leaves it at 0.
     */
    public int code = 0;
    public String json;
    private boolean isrefresh;
    public LinkedHashTreeMap<String,Object> staff_List;
    public String message;

    /**
     * This constructor leaves json null, so json must be assigned before getData, which builds the
     * request body from it.
     */
    public GetCategoryListTask(String strPreDialogMessage, Context context) {
        super(strPreDialogMessage, context);
    }
    
    public GetCategoryListTask(String strPreDialogMessage, Context context,
            ViewGroup rootView, String json) {
        super(strPreDialogMessage, context, rootView);
        this.json = json;
    }

    public GetCategoryListTask(String strPreDialogMessage, Context context,
            String json) {
        super(strPreDialogMessage, context);
        this.json = json;
    }
    

    public String getExceptionType() {
        return exceptionType;
    }
    
    @Override
    public void onPreStart() {
    }

    @Override
    public void getData() throws Exception {
        // A new client is made on each call, and the finally block shuts its connection manager
        // down.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpRequest = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        // StringEntity rejects a null string, so this line throws when json was never set.
        httpRequest.setEntity(new StringEntity(json, "UTF-8"));
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // A null or empty body becomes a failure carrying the localized failed_to_get text;
            // the generic catch below logs it and rethrows it.
            if (resultString == null || resultString.equals("")) {
                throw new Exception(context.getResources().getString(
                        R.string.failed_to_get));
            }
            // Gson turns JSON numbers in an Object-typed map into Double, which is why the code is
            // parsed from text below: "code":1000 arrives as 1000.0, its text "1000.0" parses to
            // 1000.0, and the int cast gives 1000.
            HashMap<String,Object> map=JsonHelper.fromJson(resultString, new TypeToken<HashMap<String,Object>>(){});
            
            if (map.get("code") != null && !map.get("code").equals("")
                    && (int) Double.parseDouble(map.get("code").toString()) == 1000) {
                code = 1000;
                // The cast needs result to be a JSON object that was deserialised as
                // LinkedHashTreeMap; code is already 1000 when a ClassCastException here goes to
                // the generic catch.
                this.staff_List=(LinkedHashTreeMap<String, Object>) map.get("result");
                // The map is shared through a static, so any later reader of
                // Database.FINANCE_CATEGORY sees this reply until another run replaces it.
                Database.FINANCE_CATEGORY=this.staff_List;

            } else if (map.get("code") != null && !map.get("code").toString().equals("")
                    && (int) Double.parseDouble(map.get("code").toString()) == 1001) {
                // A 1001 reply keeps no data and throws nothing, so getData returns normally and
                // only code shows the outcome.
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
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback cb) {
        cb.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback cb) {
        cb.onFailed();
    }
    
    
}
