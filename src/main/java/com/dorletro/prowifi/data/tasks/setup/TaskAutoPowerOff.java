/*
 * Sends an auto power-off setting to the device at AppSettings.NCALL_IP and broadcasts its reply.
 * The constructor checks the mode range, and doWork puts the mode in the query and fetches it with
 * httpGet. doWork then parses the XML body into a ResultAutoPowerOff and posts it on the default
 * EventBus. An unparsable body is passed to postError.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultAutoPowerOff;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskAutoPowerOff extends TaskBase {
    private static final String TAG = "AutoPowerOff";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3007&par=%d";

    private int mAutoPowerOffMode;

    public TaskAutoPowerOff(int autoPowerOffMode) {
        // Only 0 through 4 pass; for example 5 or -1 throws here, before any task exists to build
        // a request.
        if (autoPowerOffMode < 0 || autoPowerOffMode > 4) {
            throw new InvalidParameterException("Parameter 'autoPowerOffMode' should be 0(off), 1(3min), 2(5min), 3(10min), 4(now)");
        }
        mAutoPowerOffMode = autoPowerOffMode;
    }

    @Override
    protected int getCmdId() {
        return 3007;
    }

    @Override
    protected void doWork() {

        // The mode goes into the query unchanged, so mode 2 requests ...cmd=3007&par=2.
        String httpResult = httpGet(String.format(URL, mAutoPowerOffMode));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultAutoPowerOff result = serializer.read(ResultAutoPowerOff.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 3007 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }

        }
    }

    @Override
    protected void release() {

    }
}
