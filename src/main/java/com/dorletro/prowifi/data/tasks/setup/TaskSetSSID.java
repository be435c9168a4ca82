/*
 * Sends a caller-given network name with cmd 3003, parses the XML reply into a ResultSetSSID and
 * posts it on the default EventBus. If the reply cannot be read, the raw text goes to postError
 * and the log.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSetSSID;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Set SSID of WIFI
 */
public class TaskSetSSID extends TaskBase {
	private static final String TAG = "SetSSID";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3003&str=%s";
	
	/**
	 * Stored unencoded; encoding happens only when the URL is built.
	 */
	private String mSSID;
	
	/**
	 * Throws InvalidParameterException on null or "", so the check happens before any request can
	 * be made.
	 */
	public TaskSetSSID(String ssid) {
		if (TextUtils.isEmpty(ssid)) {
			throw new InvalidParameterException("Parameter 'ssid' cannot be null or empty string");
		}
		mSSID = ssid;
	}
	
	@Override
	protected int getCmdId() {
		return 3003;
	}

	@Override
	protected void release() { }
	
	/**
	 * Uri.encode turns characters such as spaces into escapes, so "my net" is sent as "my%20net".
	 */
	@Override
	protected void doWork() {
		// The SSID is inserted into the query string encoded via %s.
		String url = String.format(URL, Uri.encode(mSSID));
		String str = httpGet(url);
		// A null reply ends the run with no event and no error report.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultSetSSID result = serializer.read(ResultSetSSID.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3003 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
	}

}
