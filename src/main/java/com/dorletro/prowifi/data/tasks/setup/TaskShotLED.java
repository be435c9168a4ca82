/*
 * Sends cmd 9011 with par taken from the constructor flag, parses the XML reply into a
 * ResultShotLED and posts it on the default EventBus. A parse failure gives the raw reply to
 * postError and the log.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultShotLED;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Turn taking picture indicator on or off
 */
public class TaskShotLED extends TaskBase {
	private static final String TAG = "ShotLED";
	
	/**
	 * par gets 1 for true and 0 for false, so new TaskShotLED(false) requests "...cmd=9011&par=0".
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9011&par=%d";
	
	/**
	 * Fixed at construction; doWork only reads it.
	 */
	private boolean mIsOn;
	
	public TaskShotLED(boolean isOn) {
		this.mIsOn = isOn;
	}

	@Override
	protected int getCmdId() {
		return 9011;
	}

	/**
	 * Nothing to free, since the flag is the only state.
	 */
	@Override
	protected void release() {  }
	
	@Override
	protected void doWork() {
		String url = String.format(URL, this.mIsOn ? 1 : 0);
		String str = httpGet(url);
		// A null reply ends the run silently.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultShotLED result = serializer.read(ResultShotLED.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 9011 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
}
