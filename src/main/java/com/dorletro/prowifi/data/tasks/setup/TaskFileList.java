/*
 * Sends a parameterless query to the device at AppSettings.NCALL_IP and broadcasts the parsed
 * reply. doWork fetches the fixed URL with httpGet and reads the XML body into a ResultFileList.
 * It posts the result on the default EventBus, or hands the body to postError when parsing fails.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFileList extends TaskBase {
    private static final String TAG = "FileList";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3015";

    @Override
    protected int getCmdId() {
        return 3015;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(URL);

        // A null body ends the run without any event or error post.
        if (httpResult != null) {
            // A fresh Persister is built on each run rather than shared between tasks.
            Serializer serializer = new Persister();
            try {
                ResultFileList result = serializer.read(ResultFileList.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3015 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
