/*
 * Shows a list of option items supplied through the static sSettingObj and lets each item decide
 * what a tap does. The adapter is rebuilt from sSettingObj on every resume, each row view comes
 * from the item itself, and a tap calls the item's doWork with this activity; the back button
 * finishes it.
 */
package com.dorletro.prowifi;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dorletro.prowifi.core.BaseActivity;

import java.util.List;

/**
 * Generic option list. The caller must set sSettingObj before starting this activity; when the
 * system recreates it in a new process, nothing has, and it closes.
 */
public class SubSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String KEY_RESULT = "SubSetting-Result";
	private ImageButton mImgBtnBack;
	private ListView mListViewSettings;
	private ArrayAdapter<SettingItem> mAdapter;

	/**
	 * Static, so it outlives this activity and is shared by every instance until the caller
	 * replaces it; nothing here clears it.
	 */
	public static SettingObject sSettingObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_setting);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			mImgBtnBack = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnBack);
			mImgBtnBack.setOnClickListener(this);
			Glide.with(this).load(R.drawable.icon_back).dontAnimate().fitCenter().into(mImgBtnBack);
		}

		mListViewSettings = (ListView) findViewById(R.id.listViewSettings);
		mListViewSettings.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sSettingObj == null) {
			finish();
			return;
		}

		// A new adapter on each resume picks up a replaced sSettingObj or a changed items list.
		// Resource id 0 goes unused because getView returns the item's own view.
		mAdapter = new ArrayAdapter<SettingItem>(this, 0, sSettingObj.items) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SettingItem item = getItem(position);
				return item.getCustomView(SubSettingActivity.this);
			}
		};
		mListViewSettings.setAdapter(mAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		if (v.equals(mImgBtnBack)) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingItem item = mAdapter.getItem(position);
		item.doWork(this);
	}

	public static class SettingObject {
		public final List<SettingItem> items;

		/**
		 * The list is kept as given, not copied, so changes the caller makes to it show up after
		 * the next resume.
		 */
		public SettingObject(List<SettingItem> list) {
			if (list == null)
				throw new NullPointerException("Parameter 'list' cannot be null");

			this.items = list;
		}
	}

	/**
	 * Base for option rows: both methods throw, so each item passed in must override getCustomView
	 * and doWork, or binding and tapping throw UnsupportedOperationException.
	 */
	public static class SettingItem {
		public View getCustomView(SubSettingActivity activity) {
			throw new UnsupportedOperationException();
		}

		public void doWork(SubSettingActivity activity) {
			throw new UnsupportedOperationException();
		}
	}
}
