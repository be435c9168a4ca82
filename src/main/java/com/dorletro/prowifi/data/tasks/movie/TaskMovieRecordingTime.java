/*
 * Queries command 2016 with a fixed URL that takes no parameter, parses the XML reply into a
 * ResultMovieRecordingTime and posts it on the default EventBus. A parse failure posts the raw
 * reply through postError instead, and a null reply posts nothing.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecordingTime;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecordingTime extends TaskBase {
    /**
     * Used directly as the request URL, so unlike the parameterised tasks it is not passed through
     * String.format.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2016";
    private static final String TAG = "MovieRecordingTime";

    @Override
    protected int getCmdId() {
        return 2016;
    }

    @Override
    protected void doWork() {
        // http GET
        String result = httpGet(URL);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                ResultMovieRecordingTime source = serializer.read(ResultMovieRecordingTime.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 2016 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
