/*
 * Starts or stops movie recording on the device by sending command 2001 with par 1 or 0, then
 * parses the XML reply into a ResultMovieRecord and posts it on the default EventBus. The
 * requested direction is copied into the result, so subscribers know whether the reply answers a
 * start or a stop.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecord;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecord extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2001&par=%d";
    private static final String TAG = "MovieRecord";

    private boolean mIsStart;

    public TaskMovieRecord(boolean isStart) {
        mIsStart = isStart;
    }

    @Override
    protected int getCmdId() {
        return 2001;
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
                ResultMovieRecord source = serializer.read(ResultMovieRecord.class, result);
                // The value comes from the request, not the reply, and is set only after a
                // successful parse. It overwrites whatever the parser left in isStart.
                source.isStart = mIsStart;
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 2001 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
