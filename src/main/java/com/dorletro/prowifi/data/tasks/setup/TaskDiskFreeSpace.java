/*
 * Sends a parameterless query to the device at AppSettings.NCALL_IP and broadcasts the answer.
 * doWork fetches the fixed URL through httpGet and parses the XML body into a ResultDiskFreeSpace.
 * It posts the result on the default EventBus, or sends the raw body to postError when parsing
 * fails.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultDiskFreeSpace;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDiskFreeSpace extends TaskBase {
    private static final String TAG = "DiskFreeSpace";
    /**
     * There is no par slot, so doWork sends this URL without String.format.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3017";

    @Override
    protected int getCmdId() {
        return 3017;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(URL);

        // When httpGet returns null, neither a result nor an error is posted.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultDiskFreeSpace result = serializer.read(ResultDiskFreeSpace.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3017 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
