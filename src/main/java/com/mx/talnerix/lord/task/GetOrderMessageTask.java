/*
 * Posts the request JSON to HttpURL.HTTP_LOGIN and, when the reply carries code 1000, keeps the
 * reply's result object as order_map. Unlike the other tasks, it turns a 1001 reply into a failure
 * after recording the code, so getData returns normally only for code 1000 or an unrecognised
 * code. The request entity is built inside the try, so a failure there is logged like any other.
 * onStateFinish and onStateError forward the outcome to a TaskCallback.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetOrderMessageTask extends UtilityTask {
    public String resultString;
    /**
     * Inside the anonymous class getClass() gives
     * "com.mx.talnerix.lord.task.GetOrderMessageTask$1"; cutting at the last '$' leaves
     * "com.mx.talnerix.lord.task.GetOrderMessageTask".
     */
    public static final String TAG = new Object(){
        public String getClassName() {
            String clazzName = this.getClass().getName();
            return clazzName.substring(0, clazzName.lastIndexOf('$'));
        }
    }.getClassName();
 
    public static int networkStatus = 404;
    public String URL = HttpURL.HTTP_LOGIN;
    private String exceptionType = "other";
    public int code = 0;
    public String json;
    /**
     * Result object of a 1000 reply, left null otherwise.
     */
    public LinkedHashTreeMap<String,Object> order_map;

    /**
     * This constructor leaves json null; getData then fails while building the entity, and the
     * generic catch logs that failure.
     */
    public GetOrderMessageTask(String strPreDialogMessage, Context context) {
        super(strPreDialogMessage, context);
    }
    
    public GetOrderMessageTask(String strPreDialogMessage, Context context,
            ViewGroup rootView, String json) {
        super(strPreDialogMessage, context, rootView);
        this.json = json;
    }

    public GetOrderMessageTask(String strPreDialogMessage, Context context,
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
        // A client is created for each call and shut down in the finally block.
        HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
        HttpPost httpRequest = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        try {
            // This sits inside the try, so a null json or an unsupported encoding here is logged
            // and rethrown by the generic catch.
            httpRequest.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // This is a local variable, so the public resultString field keeps its earlier value.
            String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            // A null or empty body raises a failed_to_get exception.
            if (resultString == null || resultString.equals("")) {
                throw new Exception(context.getResources().getString(
                        R.string.failed_to_get));
            }
            // Gson reads the numeric code as Double, so 1000 arrives as 1000.0, and the parse and
            // int cast below give 1000.
            HashMap<String,Object> map=JsonHelper.fromJson(resultString, new TypeToken<HashMap<String,Object>>(){});
            
            if (map.get("code") != null && !map.get("code").equals("")
                    && (int) Double.parseDouble(map.get("code").toString()) == 1000) {
                // The cast runs before code is set, so a result that is not an object leaves code
                // at 0 when the ClassCastException is rethrown.
                this.order_map=(LinkedHashTreeMap<String, Object>) map.get("result");
                code = 1000;
               
            } else if (map.get("code") != null && !map.get("code").toString().equals("")
                    && (int) Double.parseDouble(map.get("code").toString()) == 1001) {
                // code is set before the throw, so callers still see 1001 after the failure; the
                // exception passes through the generic catch, which keeps exceptionType at
                // "other".
                code = 1001;
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
               
            }
            

        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException is not a SocketException, so both handlers are needed to
            // record "socketException".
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
        // Signals success only, so callers read order_map and code from the task.
        cb.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback cb) {
        cb.onFailed();
    }
    
    
}
