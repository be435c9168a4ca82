/*
 * Deletes one file on the device by sending command 4003 with the file's path as the str query
 * value, then parses the XML reply into a ResultDeleteOne and posts it on the default EventBus.
 * The constructor derives the device path once and keeps the original File. That File is attached
 * to the result so subscribers know which entry the reply concerns, and release drops the
 * reference.
 */
package com.dorletro.prowifi.data.tasks.playback;

import android.net.Uri;
import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.playback.ResultDeleteOne;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDeleteOne extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=4003";
    private static final String TAG = "DeleteOne";

    private String mPath;
    private ResultFileList.File mFile;

    public TaskDeleteOne(ResultFileList.File file) {
        // Param check
        if (file == null)
            throw new IllegalArgumentException("Parameter 'file' cannot be null");
        mFile = file;
        // Prefixes A: and turns forward slashes into backslashes, so /DCIM/a.jpg becomes
        // A:\DCIM\a.jpg.
        mPath = String.format("A:%s", file.getFilePath().replace("/", "\\"));
    }

    @Override
    protected int getCmdId() {
        return 4003;
    }

    @Override
    protected void doWork() {
        // get URL
        String url = Uri.parse(URL).buildUpon().appendQueryParameter("str", mPath).build().toString();
        // http GET
        String result = httpGet(url);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            try {
                ResultDeleteOne source = serializer.read(ResultDeleteOne.class, result);
                // The File comes from the request and is set only after a successful parse.
                source.file = mFile;
                EventBus.getDefault().post(source);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 4003 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }

    @Override
    protected void release() {
        // Only the File reference is cleared; mPath keeps its value.
        mFile = null;
    }
}
