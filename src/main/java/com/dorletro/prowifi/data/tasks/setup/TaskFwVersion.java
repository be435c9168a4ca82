/*
 * Sends a parameterless query to the device at AppSettings.NCALL_IP and broadcasts the answer.
 * doWork fetches the fixed URL with httpGet and parses the XML body into a ResultFwVersion. It
 * posts the result on the default EventBus, or gives the raw body to postError when parsing fails.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultFwVersion;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFwVersion extends TaskBase {
    private static final String TAG = "FwVersion";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3012";

    @Override
    protected int getCmdId() {
        return 3012;
    }

    @Override
    protected void doWork() {

        // The URL has no format slot and is sent unchanged.
        String httpResult = httpGet(URL);

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultFwVersion result = serializer.read(ResultFwVersion.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // The unparsed body goes to postError and is also logged together with the
                // parser's message.
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3012 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
