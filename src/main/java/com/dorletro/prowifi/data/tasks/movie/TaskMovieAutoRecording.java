/*
 * Sends an on/off flag for command 2012 to the device and publishes the reply. The flag is fixed
 * by the constructor. doWork builds the URL, fetches it with the inherited httpGet, reads the XML
 * into a ResultMovieAutoRecording and posts it on the default EventBus. A parse failure is
 * reported through postError.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieAutoRecording;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieAutoRecording extends TaskBase {
    private static final String TAG = "MovieAutoRecording";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2012&par=%d";
    private boolean mIsOn;

    @Override
    protected void release() {
    }

    public TaskMovieAutoRecording(boolean isAutoRecording) {
        this.mIsOn = isAutoRecording;
    }

    @Override
    protected int getCmdId() {
        return 2012;
    }

    @Override
    protected void doWork() {
        ResultMovieAutoRecording result;
        // The boolean becomes par=1 for true and par=0 for false, so new
        // TaskMovieAutoRecording(false) requests ...cmd=2012&par=0.
        String source = httpGet(String.format(URL, this.mIsOn ? 1 : 0));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieAutoRecording.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                // postError gets the raw body, while the exception message is only logged.
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 2012 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
