/*
 * Sends a parameterless query to the device at AppSettings.NCALL_IP and keeps the answer
 * available. doWork fetches the fixed URL with httpGet and parses the XML body into a
 * ResultMoviePreRecState. It posts the result as a sticky event on the default EventBus, or passes
 * the body to postError when parsing fails.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMoviePreRecState;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMoviePreRecState extends TaskBase {
    private static final String TAG = "MoviePreRecState";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9008";

    @Override
    protected int getCmdId() {
        return 9008;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(URL);

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMoviePreRecState result = serializer.read(ResultMoviePreRecState.class, httpResult);
                // postSticky keeps the latest ResultMoviePreRecState in the bus, so a subscriber
                // that registers later still receives it, unlike the plain post used elsewhere.
                EventBus.getDefault().postSticky(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9008 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
