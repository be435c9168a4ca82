/*
 * Sets a live-view bitrate mode with command 9002 and publishes the device's reply. The
 * constructor rejects modes outside 0 to 3. doWork formats the mode into the URL, fetches it with
 * httpGet, parses the XML into a ResultMovieLiveViewBitrate and posts it on the default EventBus.
 * An unparsable body goes to postError.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieLiveViewBitrate;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieLiveViewBitrate extends TaskBase {
    private static final String TAG = "MovieLiveViewBitrate";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9002&par=%d";
    private int mBitrateMode;

    @Override
    protected void release() {
    }

    public TaskMovieLiveViewBitrate(int bitrateMode) {
        // Only 0 to 3 pass. Per the message, a higher number means a lower bitrate: 0 is 384 kbps
        // and 3 is 96 kbps. A mode of 4 throws InvalidParameterException.
        if (bitrateMode < 0 || bitrateMode > 3) {
            throw new InvalidParameterException("Parameter 'bitrateMode' should be 0(384kbps), 1(192kbps), 2(128kbps), or 3(96kbps)");
        }
        this.mBitrateMode = bitrateMode;
    }

    @Override
    protected int getCmdId() {
        return 9002;
    }

    @Override
    protected void doWork() {
        ResultMovieLiveViewBitrate result;
        // Mode 3 requests ...cmd=9002&par=3.
        String source = httpGet(String.format(URL, this.mBitrateMode));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieLiveViewBitrate.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 9002 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
