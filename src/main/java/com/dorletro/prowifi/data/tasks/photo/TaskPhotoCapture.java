/*
 * Sends command 1001 with par 1 or 0, taken from the boolean given at construction, then parses
 * the XML reply into a ResultPhotoCapture and posts it on the default EventBus. The requested flag
 * is stored in the result's isCapturing field, so subscribers can tell which request the reply
 * belongs to.
 */
package com.dorletro.prowifi.data.tasks.photo;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoCapture;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskPhotoCapture extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1001&par=%d";
    private static final String TAG = "PhotoCapture";

    private boolean mIsStart;

    public TaskPhotoCapture(boolean isStart) {
        mIsStart = isStart;
    }

    @Override
    protected int getCmdId() {
        return 1001;
    }

    @Override
    protected void doWork() {
        // get URL
        String url = String.format(URL, (mIsStart ? 1 : 0));
        // http GET
        String result = httpGet(url);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                ResultPhotoCapture source = serializer.read(ResultPhotoCapture.class, result);
                // Taken from the request, not the reply, and set only after a successful parse.
                source.isCapturing = mIsStart;
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                // This log line leaves the raw reply out, while postError still receives it.
                Log.e(TAG, String.format("Parse Cmd 1001 result failed. [%s]", e.getMessage()));
            }
        }
    }

    @Override
    protected void release() {

    }
}
