/*
 * Sets the device's movie time-lapse mode by sending command 9003 over an HTTP GET with the chosen
 * mode as the par value. It then parses the XML reply into a ResultMovieRecTimeLapse and posts it
 * on the default EventBus. The constructor checks the mode once and holds it for doWork to format
 * into the URL.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecTimeLapse;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecTimeLapse extends TaskBase {
    /**
     * The %d is filled by String.format with the mode, so mode 3 gives a query ending in
     * cmd=9003&par=3.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9003&par=%d";
    private static final String TAG = "MovieRecTimeLapse";

    private int mRecTimeLapseMode;

    /**
     * Any mode outside 0 to 6 throws before the task exists, so doWork never builds a URL with an
     * out-of-range par.
     */
    public TaskMovieRecTimeLapse(int recTimeLapseMode) {
        // Param check
        if (recTimeLapseMode < 0 || recTimeLapseMode > 6)
            throw new InvalidParameterException("Parameter 'recTimeLapseMode' should be 0(off), 1(1sec), 2(2sec), 3(5sec), 4(10sec), 5(30sec), or 6(60sec)");
        mRecTimeLapseMode = recTimeLapseMode;
    }

    @Override
    protected int getCmdId() {
        return 9003;
    }

    @Override
    protected void doWork() {
        // get URL
        String url = String.format(URL, mRecTimeLapseMode);
        // http GET
        String result = httpGet(url);
        // When httpGet returns null the task ends without posting either a result or an error.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                // A reply that Persister cannot map onto ResultMovieRecTimeLapse goes to the
                // catch, which passes the raw reply to postError and logs it.
                ResultMovieRecTimeLapse source = serializer.read(ResultMovieRecTimeLapse.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9003 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
