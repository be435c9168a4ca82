/*
 * Switches a setting on or off on the device at AppSettings.NCALL_IP and broadcasts the reply.
 * doWork sends the flag through httpGet and parses the XML body into a ResultBuzzer. It posts the
 * result on the default EventBus, or passes the raw body to postError if parsing throws.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultBuzzer;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskBuzzer extends TaskBase {
    private static final String TAG = "Buzzer";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9014&par=%d";

    private boolean mIsOn;

    public TaskBuzzer(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        return 9014;
    }

    @Override
    protected void doWork() {

        // mIsOn becomes par=1 or par=0, so false requests ...cmd=9014&par=0.
        String httpResult = httpGet(String.format(URL, mIsOn ? 1 : 0));

        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultBuzzer result = serializer.read(ResultBuzzer.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9014 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    /**
     * The task holds only a boolean, so there is nothing to free here.
     */
    @Override
    protected void release() {

    }
}
