/*
 * Sends a parameterless query to the device at AppSettings.NCALL_IP and broadcasts the answer.
 * doWork fetches the fixed URL through httpGet and reads the XML body into a ResultGetModeStatus.
 * It posts the result on the default EventBus, or passes the body to postError when parsing
 * throws.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultGetModeStatus;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskGetModeStatus extends TaskBase {
    private static final String TAG = "GetFuncType";
    /**
     * The URL has no par slot, so doWork sends it without formatting.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9300";

    @Override
    protected int getCmdId() {
        return 9300;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(URL);

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultGetModeStatus result = serializer.read(ResultGetModeStatus.class, httpResult);
                // This is reached only when read succeeds; a null body skips the whole block.
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9300 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
