/*
 * Sends cmd 3001 with par fixed at 1, parses the XML reply into a ResultVideoContinuePlay, stamps
 * it with Mode 1 and posts it on the default EventBus. A parse failure goes to postError and the
 * log with the raw reply.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultVideoContinuePlay;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskVideoContinuePlay extends TaskBase {
	private static final String TAG = "VideoContinuePlay";
	
	/**
	 * par is hard-coded to 1, unlike the tasks whose par comes from a constructor flag.
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3001&par=1";

	@Override
	protected int getCmdId() {
		return 3001;
	}

	@Override
	protected void release() { }

	@Override
	protected void doWork() {
		String str = httpGet(URL);
		// A null reply posts nothing and reports no error.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultVideoContinuePlay result = serializer.read(ResultVideoContinuePlay.class, str);
		        // Mode is overwritten after parsing, so subscribers see 1 whatever the reply
		        // carried; it is set before post so the event already holds it.
		        result.Mode = 1;
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3001 (Video Continue Play) result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
		
	}

}
