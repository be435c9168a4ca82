/*
 * Queries the recording state with the parameterless command 9018 and publishes the parsed
 * ResultMovieRecState on the default EventBus as a sticky event. postSticky keeps only the latest
 * event of each type and also delivers to the current subscribers. A parse failure goes to
 * postError.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecState;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecState extends TaskBase {
    private static final String TAG = "MovieRecState";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9018";

    @Override
    protected void release() {
    }

    @Override
    protected int getCmdId() {
        return 9018;
    }

    @Override
    protected void doWork() {
        ResultMovieRecState result;
        // Fetched without formatting, since the URL takes no argument.
        String source = httpGet(URL);
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieRecState.class, source);
                // Sticky so late subscribers still get the current recording state
                EventBus.getDefault().postSticky(result);
            } catch (Exception e) {
                // On a parse failure no sticky event is posted, so the previously stored state
                // stays in place.
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 9018 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
