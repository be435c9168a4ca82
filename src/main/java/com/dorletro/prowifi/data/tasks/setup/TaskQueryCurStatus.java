/*
 * Fetches one status reply from the device at the host from AppSettings, parses the XML body into
 * a ResultQueryCurStatus and posts it on the default EventBus. If parsing fails, the raw body goes
 * to postError and the log instead.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultQueryCurStatus;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskQueryCurStatus extends TaskBase {
	private static final String TAG = "QueryCurStatus";
	
	/**
	 * Fixed request with no arguments, built once when the class loads.
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3014";
	/**
	 * Same number as the cmd value in URL; the two must change together.
	 */
	@Override
	protected int getCmdId() { return 3014; }

	@Override
	protected void release() { }

	@Override
	protected void doWork() {
		String str = httpGet(URL);
		// A null reply posts nothing and reports no error from here.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultQueryCurStatus result = serializer.read(ResultQueryCurStatus.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3014 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
}
