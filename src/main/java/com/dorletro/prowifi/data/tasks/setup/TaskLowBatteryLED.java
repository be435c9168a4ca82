/*
 * Sends an on/off flag to the device at AppSettings.NCALL_IP and broadcasts its reply. doWork
 * formats the flag into the query, fetches it through httpGet and parses the XML body into a
 * ResultLowBatteryLED. It posts the result on the default EventBus, or hands the body to postError
 * if parsing throws.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultLowBatteryLED;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskLowBatteryLED extends TaskBase {
    private static final String TAG = "LowBatteryLED";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9016&par=%d";

    private boolean mIsOn;

    public TaskLowBatteryLED(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        return 9016;
    }

    @Override
    protected void doWork() {

        // true becomes par=1, so the request is ...cmd=9016&par=1.
        String httpResult = httpGet(String.format(URL, mIsOn ? 1 : 0));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultLowBatteryLED result = serializer.read(ResultLowBatteryLED.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // The raw body, not the exception, is what postError receives; the exception
                // message goes only to the log.
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9016 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
