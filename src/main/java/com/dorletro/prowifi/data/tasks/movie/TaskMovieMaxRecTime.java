/*
 * Queries the device with the parameterless command 2009 and publishes the parsed reply as a
 * ResultMovieMaxRecTime on the default EventBus. A parse failure is reported through postError. If
 * httpGet returns null, nothing is posted.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieMaxRecTime;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieMaxRecTime extends TaskBase {
    private static final String TAG = "MaxRecTime";
    /**
     * Unlike the setter tasks, this URL has no par argument, so doWork fetches it as is.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2009";

    @Override
    protected void release() {
    }

    @Override
    protected int getCmdId() {
        return 2009;
    }

    @Override
    protected void doWork() {
        ResultMovieMaxRecTime result;
        String source = httpGet(URL);
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieMaxRecTime.class, source);
                // Posted with plain post, so only subscribers registered at this moment receive
                // it.
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 2009 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
