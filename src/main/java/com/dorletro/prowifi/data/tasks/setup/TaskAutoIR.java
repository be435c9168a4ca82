/*
 * Sends an on/off flag to the device at AppSettings.NCALL_IP and broadcasts its reply. doWork
 * builds the query and fetches it with the inherited httpGet. It parses the XML body into a
 * ResultAutoIR with Simple XML and posts that on the default EventBus. A body that fails to parse
 * goes to postError instead.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultAutoIR;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskAutoIR extends TaskBase {
    private static final String TAG = "AutoIR";
    /**
     * The %d slot gets 1 or 0 from mIsOn, so true requests ...cmd=9022&par=1.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9022&par=%d";

    private boolean mIsOn;

    public TaskAutoIR(boolean bIsOn) {
        mIsOn = bIsOn;
    }

    @Override
    protected int getCmdId() {
        return 9022;
    }

    @Override
    protected void doWork() {

        String httpResult = httpGet(String.format(URL, mIsOn ? 1 : 0));

        // A null body skips both the event and postError, so this run posts nothing at all.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultAutoIR result = serializer.read(ResultAutoIR.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd 9022 result failed. [%s][source: %s]", ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
