/*
 * Posts the JSON string given at construction to HttpURL.HTTP_NEWS and reports only the reply's
 * code: getData sets code to 1000 or 1001 when the reply says so and leaves it 0 otherwise,
 * without storing the reply body. Connection timeouts and socket errors are marked in
 * exceptionType, every error is logged and rethrown, and the client's connections are shut down in
 * all cases. The state callbacks only forward to onSucceed or onFailed.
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
import org.apache.http.util.EntityUtils;

public class MessageConsultingTask extends UtilityTask {
    public static final String TAG = "MessageConsultingTask";

    public String URL = HttpURL.HTTP_NEWS;
    public String json;
    public String resultString;
    public static int networkStatus = 404;
    /**
     * Set to "socketException" by a connection timeout or socket error in getData, otherwise
     * "other"; it is not reset between runs.
     */
    private String exceptionType = "other";
    public int code = 0;

    public MessageConsultingTask(String preDialogMessage, Context c) {
        super(preDialogMessage, c);
    }

    public MessageConsultingTask(String preDialogMessage, Context c, String str) {
        super(preDialogMessage, c);
        this.json = str;
    }

    public MessageConsultingTask(String preDialogMessage, Context c, ViewGroup v, String str) {
        super(preDialogMessage, c, v);
        this.json = str;
    }
    /**
     * 获得Exception的类型
     */
    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void getData() throws Exception {
        MyHttpclient mhc = new MyHttpclient();
        HttpClient httpclient = mhc.getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);
        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);
        // json must be non-null here; the two-argument constructor leaves it unset, and this line
        // sits outside the try, so its failure skips the catches.
        final StringEntity queryEntity = new StringEntity(json, "UTF-8");
        httpPost.setEntity(queryEntity);
        try {
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // This local hides the resultString field, so the body is only logged and parsed, not
            // stored on the task.
            final String resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if (resultString == null || resultString.equals(""))
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
            HashMap<String, Object> hash = JsonHelper.fromJson(
                    resultString,
                    new TypeToken<HashMap<String, Object>>() {
                                  }
            );
            // The code is read through its text and cut to an int, so 1000, "1000" and 1000.0 all
            // match; a non-numeric code throws NumberFormatException, which the catch below logs
            // and rethrows.
            if (hash.get("code") != null && !hash.get("code").equals("")
                    && ((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1000) {
                code = 1000;
            } else if (hash.get("code") != null && !hash.get("code").equals("")
                    && ((int) Double.valueOf(hash.get("code").toString()).doubleValue()) == 1001) {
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
            // Shuts down this call's client whether the request worked or not; getData builds a
            // new client each time.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onStateFinish(TaskCallback taskCallBack) {
        taskCallBack.onSucceed();
    }

    @Override
    public void onStateError(TaskCallback taskCallBack) {
        taskCallBack.onFailed();
    }

}
