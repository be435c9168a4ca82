/*
 * Sends an on/off flag, fixed at construction, to the device at AppSettings.NCALL_IP and publishes
 * the reply. doWork fetches the URL through the inherited httpGet, parses the XML body into a
 * ResultMovieAudio with Simple XML and posts it on the default EventBus. A body that will not
 * parse goes to postError instead.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieAudio;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieAudio extends TaskBase {
    private static final String TAG = "MovieAudio";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9112&par=%d";
    private boolean mIsOn;

    @Override
    protected void release() {
    }

    public TaskMovieAudio(boolean isAudioOn) {
        this.mIsOn = isAudioOn;
    }

    @Override
    protected int getCmdId() {
        return 9112;
    }

    @Override
    protected void doWork() {
        ResultMovieAudio result;
        // true is sent as par=1 and false as par=0, so new TaskMovieAudio(true) requests
        // ...cmd=9112&par=1.
        String source = httpGet(String.format(URL, this.mIsOn ? 1 : 0));
        // A null reply ends the task here, with neither a result nor an error posted.
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieAudio.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                // The tag is written as a literal, but it has the same value as TAG.
                Log.e("MovieAudio", String.format("Parse Cmd 9112 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
