/*
 * Sends a yes/no flag to the device at AppSettings.NCALL_IP and broadcasts its reply. doWork
 * formats the flag into the query, fetches it with httpGet and parses the XML body into a
 * ResultFormatSD. It posts the result on the default EventBus, and a body that fails to parse goes
 * to postError.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultFormatSD;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFormatSD extends TaskBase {
    private static final String TAG = "FormatSD";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3010&par=%d";

    private boolean mIsFormat;

    /**
     * This only stores the flag; nothing is sent until doWork runs.
     */
    public TaskFormatSD(boolean isFormat) {
        mIsFormat = isFormat;
    }

    @Override
    protected int getCmdId() {
        return 3010;
    }

    @Override
    protected void doWork() {

        // true gives par=1 and false gives par=0, so the flag reaches the device as a number.
        String httpResult = httpGet(String.format(URL, mIsFormat ? 1 : 0));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultFormatSD result = serializer.read(ResultFormatSD.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3010 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
