/*
 * Asks the device at AppSettings.NCALL_IP to switch to a numbered mode and broadcasts the reply.
 * The constructor rejects out-of-range modes, and doWork sends the mode through httpGet and parses
 * the XML body into a ResultModeChange. doWork then stamps the requested mode on the result and
 * posts it on the default EventBus. An unparsable body goes to postError.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultModeChange;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskModeChange extends TaskBase {
    private static final String TAG = "ModeChange";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3001&par=%d";

    private int mMode;

    public TaskModeChange(int mode) {
        // The range is checked before storing, so mode 3 throws and no task object is created.
        if (mode < 0 || mode > 2)
            throw new InvalidParameterException("Parameter 'mode' should be 0(Photo), 1(Movie), or 2(Playback)");

        mMode = mode;
    }

    @Override
    protected int getCmdId() {
        return 3001;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(String.format(URL, mMode));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultModeChange result = serializer.read(ResultModeChange.class, httpResult);
                // Mode is overwritten with the requested value, so subscribers see the mode that
                // was asked for whatever the body held.
                result.Mode = mMode;
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3001 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
