/*
 * Issues the argument-free cmd 3021 request, turns the XML reply into a ResultSaveMenuInfo and
 * posts it on the default EventBus. If reading fails, the raw reply is handed to postError and
 * logged with the exception message.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSaveMenuInfo;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSaveMenuInfo extends TaskBase {
	private static final String TAG = "SaveMenuInfo";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3021";
	
	@Override
	protected int getCmdId() {
		return 3021;
	}

	@Override
	protected void release() { }

	@Override
	protected void doWork() {
		String str = httpGet(URL);
		// A null reply means no event and no error is raised from this method.
		if (str != null) {
			// A fresh Persister is built on each run rather than shared.
			Serializer serializer = new Persister();
			try {
		        ResultSaveMenuInfo result = serializer.read(ResultSaveMenuInfo.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3021 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
		
	}

}
