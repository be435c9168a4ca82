/*
 * Decides whether the device is taking pictures by reading the cmd=1003 count twice, 3 seconds
 * apart, and posting one ResultPhotoIsCapturing. getFreePicNum fetches the raw reply,
 * getResultFreePicNum parses it into ResultFreePicNum, and run compares the two numbers. Any
 * failed request, failed parse or interrupt ends in false.
 */
package com.dorletro.prowifi.data.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.TaskExecutor;
import com.dorletro.prowifi.data.xml.photo.ResultFreePicNum;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoIsCapturing;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 用于拍照模式下的拍照状态显示：间隔 3 秒前后两次查询 sd 卡的剩余图片个数，
 * 若个数减少则认为正在拍照。
 */
public class TaskPhotoModeStatus implements Runnable {
    private static final String TAG = "TaskPhotoModeStatus";

    @Override
    public void run() {
        /* 判断剩余图片个数前的第一次调用 */
        ResultFreePicNum result = getResultFreePicNum();

        // Without a first reading there is nothing to compare, so false is posted at once.
        if (result == null) {
            EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
            return;
        }

        int currFreePicNum = result.getNum();
        try {
            // Blocks this pool thread for the 3 s wait.
            Thread.sleep(3000);

            /* 判断剩余图片个数后的第二次调用 */
            result = getResultFreePicNum();
            if (result == null) {
                // A failed second reading is thrown as a NullPointerException so it takes the same
                // false path below.
                throw new NullPointerException();
            }

            // True only when the count dropped: 120 then 118 gives true, while 120 then 120 or 121
            // gives false.
            EventBus.getDefault().post(new ResultPhotoIsCapturing(result.getNum() < currFreePicNum));
        } catch (InterruptedException e) {
            EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
        } catch (NullPointerException e) {
            EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
        }
    }

    public void exec() {
        TaskExecutor.instance().exec(this);
    }

    private ResultFreePicNum getResultFreePicNum() {
        String httpResult = getFreePicNum();
        // An empty or null reply skips parsing and returns null.
        if (TextUtils.isEmpty(httpResult)) {
            return null;
        }

        Serializer serializer = new Persister();
        try {
            return serializer.read(ResultFreePicNum.class, httpResult);
        } catch (Exception e) {
            Log.e(
                    TAG, String.format(
                    "Parse Cmd 1003 result failed. [%s][source: %s]",
                    e.getMessage(),
                    httpResult
            )
            );
        }

        return null;
    }

    /**
     * Returns the reply body on status 200, and null on any other status or an IOException. The
     * request always goes to AppSettings.NCALL_IP.
     */
    private String getFreePicNum() {
        String result = null;

        String url = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1003";
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).build();

        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                Log.e(TAG, String.format("Request failed with code [%d] and result [%s]",
                        response.code(), response.body()
                ));
                // The unread error body is closed so the connection is released.
                response.body().close();
            } else {
                result = response.body().string();
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Request failed with IOException: %s", e.getMessage()));
        }

        return result;
    }
}
