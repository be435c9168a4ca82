/*
 * Sets a recording quality mode with command 9006 and publishes the device's reply. The
 * constructor checks that the mode is 0 to 2. doWork sends it as par, parses the XML into a
 * ResultMovieQuality and posts it on the default EventBus. A parse failure goes to postError and
 * the log.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieQuality;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieQuality extends TaskBase {
    private static final String TAG = "MovieQuality";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9006&par=%d";
    private int mQualityMode;

    @Override
    protected void release() {
    }

    public TaskMovieQuality(int qualityMode) {
        // Three values pass: 0 (fine), 1 (good) and 2 (normal), per the message. Values such as 3
        // or -1 throw InvalidParameterException, a subclass of IllegalArgumentException.
        if (qualityMode < 0 || qualityMode > 2) {
            throw new InvalidParameterException("Parameter 'qualityMode' should be 0(fine), 1(good), or 2(normal)");
        }
        this.mQualityMode = qualityMode;
    }

    @Override
    protected int getCmdId() {
        return 9006;
    }

    @Override
    protected void doWork() {
        ResultMovieQuality result;
        // Mode 2 requests ...cmd=9006&par=2.
        String source = httpGet(String.format(URL, this.mQualityMode));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieQuality.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 9006 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
