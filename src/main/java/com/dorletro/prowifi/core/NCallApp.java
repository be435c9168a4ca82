/*
 * Stores the application object in a static so instance() can reach it; it is null before
 * onCreate.
 */
package com.dorletro.prowifi.core;

import android.app.Application;

public class NCallApp extends Application {

	// Singleton
	private static NCallApp sInstance;
	public static NCallApp instance() { return sInstance; }

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
