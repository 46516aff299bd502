/*
 * Sends a multipart POST with progress to HttpURL.HTTP_GOOD: getData turns each file-path entry
 * and each text entry from the constructor's two maps into parts, measures the whole body into
 * totalSize, and sends it while the entity's listener reports percentages through publishProgress.
 * The reply is parsed into resultMap and its code copied into code (1000, 1001, or 0 otherwise).
 * Timeouts and socket errors set exceptionType; every error is logged and rethrown, and the client
 * is shut down afterwards.
 */
package com.mx.talnerix.lord.task;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.mx.zendefen.R;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.http.HttpURL;
import com.mx.talnerix.lord.http.MyHttpclient;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import java.io.File;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * Description: 主要是通过org.apache.http下的API来做文件上传
 */
public class UploadGoodsTask extends HttpMultipartPost {
    public static final String TAG = new Object() {
        public String getClassName() {
            String clazzName = getClass().getName();
            return clazzName.substring(0, clazzName.lastIndexOf('$'));
        }
    }.getClassName();

    public String URL = HttpURL.HTTP_GOOD;
    public String json;
    public String resultString;
    public static int networkStatus = 404;
    private String exceptionType = "other";
    /**
     * Null until a reply has been parsed; a failed request or empty reply leaves it as it was.
     */
    public HashMap<String, Object> resultMap;
    public int code = 0;
    /**
     * Part name to text value; each becomes a UTF-8 string part placed after all file parts.
     */
    private Map<String, String> stringBodyMap;
    /**
     * Part name to file path; each path is wrapped in a File and read while the body is sent.
     */
    private Map<String, String> fileBodyMap;

    /**
     * Both maps must be non-null, since getData iterates them without checks.
     */
    public UploadGoodsTask(Context c,Map<String, String> fileBodyMap,Map<String, String> stringBodyMap) {
        super(c);
        this.stringBodyMap = stringBodyMap;
        this.fileBodyMap = fileBodyMap;
    }
    /**
     * 获得Exception的类型
     */
    public String getExceptionType() {
        return exceptionType;
    }

    @Override
    public void getData() throws Exception {
        MyHttpclient mhc = new MyHttpclient();
        HttpClient httpclient = mhc.getHttpClient(15000, 15000);
        HttpPost httpPost = new HttpPost(URL);

        Log.d(TAG, "URL == " + URL);
        Log.d(TAG, "json == " + json);

        CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener(){
            @Override
            public void transferred(long num) {
                // Turns the count the listener gets into a percentage of totalSize: 512 of 2048
                // bytes gives (512 / 2048f) * 100 = 25. The float cast keeps the division from
                // truncating to 0 for any partial count.
                publishProgress((int) ((num / (float) totalSize) * 100));
            }
        });
        Set<Map.Entry<String, String>> set1 = fileBodyMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator1 = set1.iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, String> e = iterator1.next();
            // Part order follows each map's iteration order; a name present in both maps yields
            // two parts with that name.
            multipartContent.addPart(e.getKey(), new FileBody(new File(e.getValue())));
        }

        Set<Map.Entry<String, String>> set = stringBodyMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            multipartContent.addPart(e.getKey(), new StringBody(e.getValue(), Charset.forName("UTF-8")));
        }

        // Set after every part is added and before execute, so progress during the send divides by
        // the full body length.
        totalSize = multipartContent.getContentLength();
        httpPost.setEntity(multipartContent);
        try {
            HttpResponse httpResponse = httpclient.execute(httpPost);
            resultString = EntityUtils.toString(httpResponse.getEntity());
            Log.d(TAG, "resultString == " + resultString);
            if(resultString == null || resultString.equals("")){
                throw new Exception(context.getResources().getString(R.string.failed_to_get));
            }
            // The whole parsed reply is kept in resultMap for callers, not only the code.
            resultMap = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>(){});
            // The code is read through its text and cut to an int, so 1000, "1000" and 1000.0 all
            // match; a non-numeric code throws NumberFormatException, which the generic catch logs
            // and rethrows.
            if (resultMap.get("code") != null && !resultMap.get("code").equals("")&&
                    ((int)Double.valueOf(resultMap.get("code").toString()).doubleValue()) == 1000) {
                code = 1000;
            }else if (resultMap.get("code") != null && !resultMap.get("code").toString().equals("")&&
                    ((int)Double.valueOf(resultMap.get("code").toString()).doubleValue()) == 1001) {
                code = 1001;
            }
        }catch (ConnectTimeoutException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }catch (SocketException e) {
            exceptionType = "socketException";
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            throw e;
        }finally
        {
            // Shuts down this call's client whether the upload worked or not; getData builds a new
            // client each time.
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
