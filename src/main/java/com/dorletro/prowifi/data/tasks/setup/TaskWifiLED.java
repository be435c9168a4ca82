/*
 * Sends cmd 9013 with par set from the constructor flag, parses the XML reply into a ResultWifiLED
 * and posts it on the default EventBus. If parsing fails, the raw reply goes to postError and the
 * log.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultWifiLED;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskWifiLED extends TaskBase {
	private static final String TAG = "WifiLED";
	/**
	 * par becomes 1 for true or 0 for false, so new TaskWifiLED(false) requests
	 * "...cmd=9013&par=0".
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9013&par=%d";
	
	/**
	 * Set once in the constructor and only read by doWork.
	 */
	private boolean mIsOn;
	
	public TaskWifiLED(boolean isOn) {
		this.mIsOn = isOn;
	}

	@Override
	protected int getCmdId() {
		return 9013;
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
		// A null reply ends the run with no event and no postError call.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultWifiLED result = serializer.read(ResultWifiLED.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 9013 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
}
