/*
 * Sends an on/off flag for command 9005 and publishes the reply as a ResultMovieLoopRec on the
 * default EventBus. The constructor fixes the flag. doWork requests, parses and posts in that
 * order. A reply that will not parse is given to postError and logged.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieLoopRec;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieLoopRec extends TaskBase {
    private static final String TAG = "MovieLoopRec";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9005&par=%d";
    private boolean mIsOn;

    @Override
    protected void release() {
    }

    public TaskMovieLoopRec(boolean isOn) {
        this.mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        return 9005;
    }

    @Override
    protected void doWork() {
        ResultMovieLoopRec result;
        // The flag is encoded as par=1 for true and par=0 for false, so false requests
        // ...cmd=9005&par=0.
        String source = httpGet(String.format(URL, this.mIsOn ? 1 : 0));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieLoopRec.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                // postError receives the raw body, and the exception message goes only to the log.
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 9005 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
