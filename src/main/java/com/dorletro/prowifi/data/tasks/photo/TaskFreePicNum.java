/*
 * Queries command 1003 with a fixed, parameterless URL, parses the XML reply into a
 * ResultFreePicNum and posts it on the default EventBus for subscribers of that type.
 */
package com.dorletro.prowifi.data.tasks.photo;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.photo.ResultFreePicNum;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFreePicNum extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1003";
    private static final String TAG = "FreePicNum";

    @Override
    protected int getCmdId() {
        return 1003;
    }

    @Override
    protected void doWork() {
        // http GET
        String result = httpGet(URL);
        // When httpGet returns null, neither a result nor an error is posted, so a subscriber
        // waiting on ResultFreePicNum gets nothing from this run.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                // Any exception from Persister, such as malformed or unmatched XML, routes to
                // postError with the raw reply.
                ResultFreePicNum source = serializer.read(ResultFreePicNum.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 1003 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
