/*
 * Sets a recording size mode, 0 or 1, with command 2002 and publishes the reply. The constructor
 * rejects any other mode. doWork formats the mode into the URL, fetches it with httpGet, parses
 * the XML into a ResultMovieRecSize and posts it on the default EventBus. Parse failures go to
 * postError.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecSize;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecSize extends TaskBase {
    private static final String TAG = "MovieRecSize";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2002&par=%d";
    private int mRecSizeMode;

    @Override
    protected void release() {
    }

    public TaskMovieRecSize(int recSizeMode) {
        // Only 0 (1080p) and 1 (720p 60fps) pass, per the message. A value of 2 throws
        // InvalidParameterException before any request is made.
        if (recSizeMode < 0 || recSizeMode > 1) {
            throw new InvalidParameterException("Parameter 'recSizeMode' should be 0(1080p), 1(720p 60fps)");
        }
        this.mRecSizeMode = recSizeMode;
    }

    @Override
    protected int getCmdId() {
        return 2002;
    }

    @Override
    protected void doWork() {
        ResultMovieRecSize result;
        // Mode 1 requests ...cmd=2002&par=1.
        String source = httpGet(String.format(URL, this.mRecSizeMode));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieRecSize.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 2002 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
