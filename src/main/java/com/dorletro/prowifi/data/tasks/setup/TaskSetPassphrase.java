/*
 * Sends a caller-given string to the device with cmd 3004, parses the XML reply into a
 * ResultSetPassphrase and posts it on the default EventBus. A parse failure passes the raw reply
 * to postError and logs it.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSetPassphrase;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Set passphrase of WIFI
 */
public class TaskSetPassphrase extends TaskBase {
	private static final String TAG = "SetPassphrase";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3004&str=%s";
	
	/**
	 * Kept as given; encoding happens only when doWork builds the URL.
	 */
	private String mPasswd;
	
	/**
	 * Throws InvalidParameterException for null or "" at construction, so every task that exists
	 * carries a non-empty string.
	 */
	public TaskSetPassphrase(String passwd) {
		if (TextUtils.isEmpty(passwd)) {
			throw new InvalidParameterException("Parameter 'passwd' cannot be null or empty string");
		}
		mPasswd = passwd;
	}
	
	@Override
	protected int getCmdId() {
		return 3004;
	}

	@Override
	protected void release() { }

	/**
	 * Uri.encode percent-encodes reserved characters, so a value "a&b" is sent as "a%26b" and
	 * cannot start a second query parameter.
	 */
	@Override
	protected void doWork() {
		// The passphrase goes into the query string encoded, through %s.
		String url = String.format(URL, Uri.encode(mPasswd));
		String str = httpGet(url);
		// A null reply posts nothing and does not call postError.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultSetPassphrase result = serializer.read(ResultSetPassphrase.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3004 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
		
	}

}
