/*
 * Base for the app's screens. It forwards each lifecycle callback to the shared
 * AppLifeCycleHandler right after the platform's own handling, so the connection follows whichever
 * screen is in front; onDestroy only calls super.
 */
package com.dorletro.prowifi.core;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLifeCycleHandler.instance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifeCycleHandler.instance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLifeCycleHandler.instance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLifeCycleHandler.instance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifeCycleHandler.instance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
