/*
 * Keeps the device TCP connection open while any activity of the app is in the foreground. Every
 * activity forwards its lifecycle here: a resume cancels any pending shutdown and connects, and a
 * pause schedules a disconnect after CHECK_DELAY ms. Moving between activities resumes the next
 * one within that delay, so the link stays up. Once the delay passes, state resets and the next
 * resume sends date and time again.
 */
package com.dorletro.prowifi.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorletro.prowifi.data.NCallTcpClient;
import com.dorletro.prowifi.data.tasks.setup.TaskSetDate;
import com.dorletro.prowifi.data.tasks.setup.TaskSetTime;

public class AppLifeCycleHandler {

	private static AppLifeCycleHandler sInstance = null;
	public static AppLifeCycleHandler instance() {
		if (sInstance == null)
			sInstance = new AppLifeCycleHandler();
		return sInstance;
	}
	private AppLifeCycleHandler() {}
	
	// Private members
	private static final int CHECK_DELAY = 1500;
	private boolean mIsVisible;
	private Handler mHandler;
	private Runnable mCheckTask;
	private boolean mIsFirstTime = true;
	
	
	public void onCreate(Activity activity) {
		
	}

	public void onStart(Activity activity) {
		
	}

	public void onResume(Activity activity) {
		mIsVisible = true;
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
		if (mCheckTask != null)
			mHandler.removeCallbacks(mCheckTask);
		
		NCallTcpClient.connect();
		
		// For the first time
		if (mIsFirstTime) {
			mIsFirstTime = false;
			new TaskSetDate().exec();
			new TaskSetTime().exec();
		}
	}

	public void onPause(Activity activity) {
		if (mCheckTask != null)
			mHandler.removeCallbacks(mCheckTask);
		
		// The 1500 ms delay covers the gap between one activity's pause and the next one's resume.
		mHandler.postDelayed(mCheckTask = new Runnable() {
			
			@Override
			public void run() {
				mIsVisible = false;
				mCheckTask = null;
				mHandler = null;
				mIsFirstTime = true;
				
				NCallTcpClient.disconnect();
			}
		}, CHECK_DELAY);
	}

	public void onStop(Activity activity) {
		
	}

	public void onDestroy(Activity activity) {
		
	}
}
