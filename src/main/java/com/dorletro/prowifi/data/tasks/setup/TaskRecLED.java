/*
 * Sends cmd 9010 with par set from the constructor flag, parses the XML reply into a ResultRecLED
 * and posts it on the default EventBus. A failed parse sends the raw reply to postError and logs
 * it.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultRecLED;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Turn recording indicator on or off
 */
public class TaskRecLED  extends TaskBase {
	private final static String TAG = "RecLED";
	
	/**
	 * The %d takes 1 or 0, so new TaskRecLED(true) requests "...cmd=9010&par=1".
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9010&par=%d";
	
	/**
	 * Set once in the constructor; doWork only reads it.
	 */
	private boolean mIsOn;
	
	public TaskRecLED(boolean isOn) {
		this.mIsOn = isOn;
	}

	@Override
	protected int getCmdId() {
		return 9010;
	}

	/**
	 * Nothing to free, since the only state is the flag.
	 */
	@Override
	protected void release() {  }
	
	@Override
	protected void doWork() {
		String url = String.format(URL, this.mIsOn ? 1 : 0);
		String str = httpGet(url);
		// A null reply ends the run with no event and no error report.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultRecLED result = serializer.read(ResultRecLED.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 9010 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
}
