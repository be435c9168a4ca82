/*
 * Issues the argument-free cmd 3011 request, parses the XML reply into a ResultSysReset and posts
 * it on the default EventBus. If parsing fails, the raw reply is passed to postError and logged.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSysReset;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Reset parameter of ProWifi
 */
public class TaskSysReset extends TaskBase {
	private static final String TAG = "SysReset";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3011";
	
	/**
	 * Matches the cmd value in URL; change both together.
	 */
	@Override
	protected int getCmdId() {
		return 3011;
	}

	@Override
	protected void release() { }
	@Override
	protected void doWork() {
		String str = httpGet(URL);
		// A null reply yields no event and no postError call.
		if (str != null) {
			Serializer serializer = new Persister();
			// The catch covers both the read and the post, so a throw from either is reported the
			// same way.
			try {
		        ResultSysReset result = serializer.read(ResultSysReset.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3011 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
	
}
