/*
 * Sends the cmd 3002 request, parses the XML reply into a ResultQueryStatus and posts it on the
 * default EventBus for subscribers. If parsing or posting throws, the raw reply goes to postError
 * and the log instead.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultQueryStatus;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Query setting status
 */
public class TaskQueryStatus extends TaskBase {
	private static final String TAG = "QueryStatus";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3002";
	
	/**
	 * Returns the number used in URL's cmd parameter, so both must be kept in step.
	 */
	@Override
	protected int getCmdId() {
		return 3002;
	}

	@Override
	protected void release() { }

	@Override
	protected void doWork() {
		String str = httpGet(URL);
		// When httpGet yields null the method ends quietly, with no event and no postError call.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultQueryStatus result = serializer.read(ResultQueryStatus.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3002 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}

}
