/*
 * Sends command 4004 with a fixed URL and no parameter, parses the XML reply into a
 * ResultDeleteAll and posts it on the default EventBus. The task holds no state, so release has
 * nothing to clear.
 */
package com.dorletro.prowifi.data.tasks.playback;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.playback.ResultDeleteAll;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDeleteAll extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=4004";
    private static final String TAG = "DeleteAll";

    @Override
    protected int getCmdId() {
        return 4004;
    }

    @Override
    protected void doWork() {
        // http GET
        String result = httpGet(URL);
        // Nothing is posted when httpGet returns null, so a subscriber gets neither a result nor
        // an error from this run.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                // A reply that does not parse goes to postError with its raw text and is logged
                // with the exception message.
                ResultDeleteAll source = serializer.read(ResultDeleteAll.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 4004 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
