/*
 * Sends the phone's current date with cmd 3005, parses the XML reply into a ResultSetDate and
 * posts it on the default EventBus. A parse failure goes to postError and the log along with the
 * raw reply.
 */
package com.dorletro.prowifi.data.tasks.setup;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskBase;
import com.dorletro.prowifi.data.xml.setup.ResultSetDate;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Set current date
 */
public class TaskSetDate extends TaskBase {
	private static final String TAG = "SetDate";
	
	private final static String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3005&str=%s";
	
	@Override
	protected int getCmdId() {
		return 3005;
	}

	@Override
	protected void release() { }
	@Override
	protected void doWork() {
		// %tF prints the calendar's local date as four-digit year, two-digit month and two-digit
		// day joined by hyphens. Calendar.getInstance reads the clock on each run, so the date
		// sent is the one when doWork runs, not when the task was built.
		String date = String.format("%tF", Calendar.getInstance());
		// Hyphens and digits need no URL encoding, so the text goes in as is.
		String url = String.format(URL, date);
		String str = httpGet(url);
		if (str != null) {
			Serializer serializer = new Persister();
			try {
		        ResultSetDate result = serializer.read(ResultSetDate.class, str);
		        EventBus.getDefault().post(result);
		    } catch (Exception e) {
		    	postError(str);
		    	Log.e(TAG, String.format("Parse Cmd 3005 result failed. [%s][source: %s]", e.getMessage(), str));
			}
		}
		
	}
}
