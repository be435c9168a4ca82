/*
 * Sets the device's movie video time mode by sending command 9004 with the mode as par, then
 * parses the XML reply into a ResultMovieVideoTime and posts it on the default EventBus. The
 * constructor limits the mode to 0 through 5, and doWork formats it straight into the URL.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieVideoTime;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieVideoTime extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9004&par=%d";
    private static final String TAG = "MovieVideoTime";

    private int mVideoTimeMode;

    /**
     * The accepted indices are not ordered by length: per the exception text, 0 is 5 min while 3
     * is 1 min, so callers must pass the index itself, not a rank.
     */
    public TaskMovieVideoTime(int videoTimeMode) {
        // Param check
        if (videoTimeMode < 0 || videoTimeMode > 5)
            throw new InvalidParameterException("Parameter 'videoTimeMode' should be 0(5min), 1(10min), 2(15min), 3(1min), 4(2min), 5(3min)");
        mVideoTimeMode = videoTimeMode;
    }

    @Override
    protected int getCmdId() {
        return 9004;
    }

    @Override
    protected void doWork() {
        // get URL
        String url = String.format(URL, mVideoTimeMode);
        // http GET
        String result = httpGet(url);
        // A null reply posts nothing. A parse failure instead posts the raw reply via postError
        // and logs the exception message together with the reply.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                ResultMovieVideoTime source = serializer.read(ResultMovieVideoTime.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9004 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
