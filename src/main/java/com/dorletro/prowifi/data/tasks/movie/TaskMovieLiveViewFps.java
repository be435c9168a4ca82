/*
 * Sets the live-view frame rate with command 9001 and publishes the reply. The constructor accepts
 * only mode 0 or 1. doWork sends the mode as par, parses the XML body into a
 * ResultMovieLiveViewFps and posts it on the default EventBus. A parse failure is reported through
 * postError and the log.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieLiveViewFps;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieLiveViewFps extends TaskBase {
    private static final String TAG = "MovieLiveViewFps";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9001&par=%d";
    private int mFpsMode;

    @Override
    protected void release() {
    }

    public TaskMovieLiveViewFps(int fpsMode) {
        // Exactly two values pass: 0 (30 fps) and 1 (15 fps), per the message. Any other value,
        // such as 2, throws InvalidParameterException.
        if (fpsMode != 0 && fpsMode != 1) {
            throw new InvalidParameterException("Parameter 'fpsMode' should be 0(30fps) or 1(15fps)");
        }
        this.mFpsMode = fpsMode;
    }

    @Override
    protected int getCmdId() {
        return 9001;
    }

    @Override
    protected void doWork() {
        ResultMovieLiveViewFps result;
        // Mode 1 requests ...cmd=9001&par=1.
        String source = httpGet(String.format(URL, this.mFpsMode));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieLiveViewFps.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 9001 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
