/*
 * Base for device command tasks that run on the shared TaskExecutor pool: exec queues the task,
 * and run calls the subclass's doWork and then release. Subclasses fetch replies with httpGet and
 * report failures through postError. postError posts a ResultError on EventBus, tagged with the
 * subclass's command id when no error XML can be used.
 */
package com.dorletro.prowifi.data.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorletro.prowifi.data.TaskExecutor;
import com.dorletro.prowifi.data.xml.ResultError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class TaskBase implements Runnable {
    private static final String TAG = "TaskBase";

    protected abstract void    doWork ();
    protected abstract void    release();
    protected abstract int getCmdId();

    @Override
    public void run() {
        // release runs only after doWork returns normally; if doWork throws, release is skipped.
        doWork();
        release();
    }

    public void exec() {
        TaskExecutor.instance().exec(this);
    }

    /**
     * Always posts exactly one ResultError. It is the one parsed from errorXml, or a bare one
     * built from getCmdId() when the XML is empty or fails to parse.
     */
    protected void postError(String errorXml) {
        if (TextUtils.isEmpty(errorXml)) {
            Log.e(TAG, String.format("Task [%d] post an empty error xml", getCmdId()));
            EventBus.getDefault().post(new ResultError(getCmdId()));
            return;
        }

        Serializer serializer = new Persister();
        try {
            ResultError result = serializer.read(ResultError.class, errorXml);
            EventBus.getDefault().post(result);
        } catch (Exception e) {
            Log.e(TAG, String.format("Error occurs: %s, and ncall device return [%s]",
                    e.getMessage(), errorXml
            ));
            EventBus.getDefault().post(new ResultError(getCmdId()));
        }
    }

    /**
     * @param url 请求的链接
     * @return 请求成功时返回响应内容，否则返回 null
     */
    protected String httpGet(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url cannot be empty");
            return null;
        }

        if (!URLUtil.isValidUrl(url)) {
            Log.e(TAG, String.format("Parameter 'url' is not a valid url [%s]", url));
            return null;
        }

        String result = null;

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).build();

        try {
            Response response = client.newCall(request).execute();
            // Any code other than 200, including other 2xx codes, counts as failure and gives
            // null.
            if (response.code() != 200) {
                Log.e(TAG, String.format("Request failed with code [%d] and result [%s]",
                        response.code(), response.body()
                ));
                // The unread error body is closed so the connection is released.
                response.body().close();
            } else {
                // string() reads the whole body into memory and closes it.
                result = response.body().string();
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Request failed with IOException: %s", e.getMessage()));
        }

        return result;
    }
}
