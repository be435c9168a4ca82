/*
 * Downloads one URL into a given file on the shared TaskExecutor pool. It posts a
 * ResultDownloadFile with true when the whole body was written, and false otherwise. The
 * constructor rejects a bad URL or a null file before anything runs. run opens the body as a
 * stream through httpGetInputStream and copies it into the file. Both streams are closed on the
 * success path and the IOException path.
 */
package com.dorletro.prowifi.data.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorletro.prowifi.data.TaskExecutor;
import com.dorletro.prowifi.data.xml.ResultDownloadFile;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 与 TaskBase 不同：
 *
 * 1.当结果成功时，发送 ResultDownloadFile(参数 true)，
 *   否则发送 ResultDownloadFile(参数 false)。
 * 2.使用 TaskDownloadFile 指定的存储路径保存文件
 */
public class TaskDownloadFile implements Runnable {
    private static final String TAG = "DownloadFile";

    private String mFileUri;
    private File   mDestFile;

    /**
     * Throws IllegalArgumentException for an empty or invalid uri and NullPointerException for a
     * null file, so run can rely on both fields.
     */
    public TaskDownloadFile(String uri, File destFile) {
        if (TextUtils.isEmpty(uri) || !URLUtil.isValidUrl(uri)) {
            throw new IllegalArgumentException(
                    "Parameter 'uri' cannot be empty and should be valid url"
            );
        }

        if (destFile == null) {
            throw new NullPointerException("Parameter 'destFile' cannot be null");
        }

        mFileUri = uri;
        mDestFile = destFile;
    }

    /**
     * @param url 请求的链接
     * @return 请求成功时返回响应内容的输入流，否则返回 null
     */
    public InputStream httpGetInputStream(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url cannot be empty");
            return null;
        }

        if (!URLUtil.isValidUrl(url)) {
            Log.e(TAG, String.format("Parameter 'url' is not a valid url [%s]", url));
            return null;
        }

        InputStream result = null;

        OkHttpClient client = new OkHttpClient();
        // Both timeouts are 300 s, far longer than the 5 s and 10 s that TaskBase uses for command
        // replies.
        client.setConnectTimeout(300, TimeUnit.SECONDS);
        client.setReadTimeout(300, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).build();

        try {
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                Log.e(TAG, String.format("Request failed with code [%d] and result [%s]",
                        response.code(), response.body()
                ));
                response.body().close();
            } else {
                // The body is not read here. The caller gets the open stream and must close it,
                // which run does.
                result = response.body().byteStream();
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Request failed with IOException: %s", e.getMessage()));
        }

        return result;
    }

    public void exec() {
        TaskExecutor.instance().exec(this);
    }

    @Override
    public void run() {
        InputStream is = httpGetInputStream(mFileUri);
        if (is == null) {
            EventBus.getDefault().post(new ResultDownloadFile(false));
            return;
        }

        FileOutputStream fos = null;
        try {
            // FileOutputStream creates the file, or empties an existing one, before the first byte
            // is written.
            fos = new FileOutputStream(mDestFile);
            int len;
            byte[] data = new byte[2048];
            // Copies 2048 bytes at a time until read returns -1 at the end of the body. For
            // example, a 5000-byte body is written as 2048, 2048 and 904 bytes.
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }

            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            Log.e(TAG, String.format("Save file failed with file: %s", mDestFile.getAbsolutePath()));
            // Both streams are closed on this path too, so no file handle or connection is kept.
            try {
                if (fos != null) fos.close();
                is.close();
            } catch (IOException ignored) {
            }
            EventBus.getDefault().post(new ResultDownloadFile(false));
            return;
        }

        // Reached only when the copy and every close succeeded.
        EventBus.getDefault().post(new ResultDownloadFile(true));
    }
}
