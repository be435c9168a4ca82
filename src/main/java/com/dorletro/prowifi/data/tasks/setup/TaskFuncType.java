/*
 * Sends a boolean choice to the device at AppSettings.NCALL_IP and broadcasts the reply. doWork
 * turns mIsPro into par, fetches the URL with httpGet and reads the XML body into a
 * ResultFuncType. It posts the result on the default EventBus, or passes the body to postError
 * when parsing throws.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultFuncType;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFuncType extends TaskBase {
    private static final String TAG = "FuncType";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9020&par=%d";

    private boolean mIsPro;

    public TaskFuncType(boolean isPro) {
        mIsPro = isPro;
    }

    @Override
    protected int getCmdId() {
        // This value is kept equal to the cmd value written into URL.
        return 9020;
    }

    @Override
    protected void doWork() {

        // With mIsPro set to true, this requests ...cmd=9020&par=1.
        String httpResult = httpGet(String.format(URL, mIsPro ? 1 : 0));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultFuncType result = serializer.read(ResultFuncType.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9020 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
