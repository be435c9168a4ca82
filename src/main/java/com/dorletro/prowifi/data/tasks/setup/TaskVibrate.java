/*
 * Sends cmd 9015 with par chosen by the constructor flag, parses the XML reply into a
 * ResultVibrate and posts it on the default EventBus. A parse failure routes the raw reply to
 * postError and the log.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultVibrate;

import de.greenrobot.event.EventBus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Turn vibration on or off
 */
public class TaskVibrate extends TaskBase {
	private static final String TAG = "Vibrate";
	
	/**
	 * The %d becomes 1 for true or 0 for false, so new TaskVibrate(true) requests
	 * "...cmd=9015&par=1".
	 */
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9015&par=%d";
	
	/**
	 * Set in the constructor and only read by doWork.
	 */
	private boolean mIsOn;
	
	public TaskVibrate(boolean isOn) {
		this.mIsOn = isOn;
	}

	@Override
	protected int getCmdId() {
		return 9015;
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
		// A null reply ends the run with no event and no error report.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultVibrate result = serializer.read(ResultVibrate.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 9015 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}
}
