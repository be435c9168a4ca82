/*
 * Sets a sensitivity level from 0 to 3, checked in the constructor, on the device with command
 * 2011. doWork then fetches the URL through httpGet, parses the XML into a ResultMovieGSensor and
 * posts it on the default EventBus. A parse failure goes to postError.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.movie.ResultMovieGSensor;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieGSensor extends TaskBase {
    private static final String TAG = "MovieGSensor";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2011&par=%d";
    private int mSensitivity;

    @Override
    protected void release() {
    }

    public TaskMovieGSensor(int gSensorSensitivity) {
        // Values outside 0 to 3, such as -1 or 4, throw before any task exists, so doWork sends
        // mSensitivity unchecked.
        if (gSensorSensitivity < 0 || gSensorSensitivity > 3) {
            // Sibling tasks throw InvalidParameterException, which is a subclass of
            // IllegalArgumentException, so catching IllegalArgumentException covers all of them.
            throw new IllegalArgumentException("Parameter 'gSensorSensitivity' should between 0 and 3");
        }
        this.mSensitivity = gSensorSensitivity;
    }

    @Override
    protected int getCmdId() {
        return 2011;
    }

    @Override
    protected void doWork() {
        ResultMovieGSensor result;
        // The level is sent as is, so 2 requests ...cmd=2011&par=2.
        String source = httpGet(String.format(URL, this.mSensitivity));
        if (source != null) {
            Serializer ser = new Persister();
            try {
                result = ser.read(ResultMovieGSensor.class, source);
                EventBus.getDefault().post(result);
            } catch (Exception e) {
                postError(source);
                Log.e(TAG, String.format("Parse Cmd 2011 result failed. [%s][source: %s]", e.getMessage(), source));
            }
        }
    }
}
