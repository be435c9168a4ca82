/*
 * Sends an on/off flag to the device at AppSettings.NCALL_IP and broadcasts its reply. doWork
 * turns the flag into par, fetches the URL with httpGet and parses the XML body into a ResultHDMI.
 * It posts the result on the default EventBus, and an unparsable body goes to postError.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultHDMI;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskHDMI extends TaskBase {
    private static final String TAG = "HDMI";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9017&par=%d";

    private boolean mIsOn;

    public TaskHDMI(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        // This value is kept equal to the cmd value written into URL.
        return 9017;
    }

    @Override
    protected void doWork() {

        // mIsOn true requests ...cmd=9017&par=1, and false requests par=0.
        String httpResult = httpGet(String.format(URL, mIsOn ? 1 : 0));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultHDMI result = serializer.read(ResultHDMI.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9017 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
