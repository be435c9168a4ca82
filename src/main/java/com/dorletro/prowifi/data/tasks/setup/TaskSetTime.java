/*
 * Sends the phone's current local time of day with cmd 3006, parses the XML reply into a
 * ResultSetTime and posts it on the default EventBus. A parse failure sends the raw reply to
 * postError and the log.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSetTime;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSetTime extends TaskBase {
	private static final String TAG = "SetTime";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3006&str=%s";
	
	@Override
	protected int getCmdId() {
		return 3006;
	}

	@Override
	protected void release() { }
	@Override
	protected void doWork() {
		// 1$ makes all three conversions read the one Calendar. H is the 24-hour hour 00 to 23,
		// and M and S are the two-digit minute and second, giving for example "14:05:09".
		String time = String.format("%1$tH:%1$tM:%1$tS", Calendar.getInstance());
		String url = String.format(URL, time);
		String str = httpGet(url);
		// A null reply means nothing is posted and postError is not called.
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultSetTime result = serializer.read(ResultSetTime.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3006 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
		
	}
}
