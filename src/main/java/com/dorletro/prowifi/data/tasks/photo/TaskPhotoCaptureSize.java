/*
 * Sets the photo size mode on the device by sending command 1002 with the mode as par, then parses
 * the XML reply into a ResultPhotoCaptureSize and posts it on the default EventBus. Only modes 0
 * and 1 pass the constructor, so the URL always ends in par=0 or par=1.
 */
package com.dorletro.prowifi.data.tasks.photo;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoCaptureSize;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskPhotoCaptureSize extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1002&par=%d";
    private static final String TAG = "PhotoCaptureSize";

    private int mImgSizeMode;

    /**
     * Uses two != tests rather than a range check because exactly two values are valid. Any other
     * int, negatives included, throws InvalidParameterException.
     */
    public TaskPhotoCaptureSize(int imgSizeMode) {
        // Param check
        if (imgSizeMode != 0 && imgSizeMode != 1)
            throw new InvalidParameterException("Parameter 'imgSizeMode' should be 0(12M) or 1(5M)");
        mImgSizeMode = imgSizeMode;
    }

    @Override
    protected int getCmdId() {
        return 1002;
    }

    @Override
    protected void doWork() {
        // get URL
        String url = String.format(URL, mImgSizeMode);
        // http GET
        String result = httpGet(url);
        // A null reply ends the task with no event. A parse failure posts the raw reply through
        // postError and logs it.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                ResultPhotoCaptureSize source = serializer.read(ResultPhotoCaptureSize.class, result);
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 1002 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {

    }
}
