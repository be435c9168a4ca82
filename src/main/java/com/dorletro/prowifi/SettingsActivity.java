/*
 * Shows the camera's settings as a list of setting cells and keeps that list in step with the
 * device over an event bus. onCreate builds the ordered cells and their adapter. onResume
 * registers for events, attaches the adapter and, when the intent carries "main" as true, shows
 * the loading overlay and queries the device status. Status replies update DeviceConfig and redraw
 * the list, reset events drive the overlay, and onPause saves the menu info and unregisters. Each
 * row is the cell's own view, with its data and enabled state refreshed whenever it is bound.
 */
package com.dorletro.prowifi;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorletro.prowifi.core.BaseActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskQueryCurStatus;
import com.dorletro.prowifi.data.tasks.setup.TaskSaveMenuInfo;
import com.dorletro.prowifi.data.xml.setup.ResultQueryCurStatus;
import com.dorletro.prowifi.data.xml.setup.ResultSysReset;
import com.dorletro.prowifi.notifier.NotifyPreRecordingEnable;
import com.dorletro.prowifi.notifier.NotifySysReset;
import com.dorletro.prowifi.ui.SettingCellBase;
import com.dorletro.prowifi.ui.settings.SetupAbout;
import com.dorletro.prowifi.ui.settings.SetupAudioRecord;
import com.dorletro.prowifi.ui.settings.SetupAutoIR;
import com.dorletro.prowifi.ui.settings.SetupAutoPowerOff;
import com.dorletro.prowifi.ui.settings.SetupAutoRecording;
import com.dorletro.prowifi.ui.settings.SetupBeep;
import com.dorletro.prowifi.ui.settings.SetupDateStamp;
import com.dorletro.prowifi.ui.settings.SetupDefaultSetting;
import com.dorletro.prowifi.ui.settings.SetupFormatSD;
import com.dorletro.prowifi.ui.settings.SetupGSensor;
import com.dorletro.prowifi.ui.settings.SetupHapticFeedback;
import com.dorletro.prowifi.ui.settings.SetupImageSize;
import com.dorletro.prowifi.ui.settings.SetupLightIndicator;
import com.dorletro.prowifi.ui.settings.SetupLoopRec;
import com.dorletro.prowifi.ui.settings.SetupPreRecording;
import com.dorletro.prowifi.ui.settings.SetupPreviewBitRate;
import com.dorletro.prowifi.ui.settings.SetupPreviewFrameRate;
import com.dorletro.prowifi.ui.settings.SetupQuality;
import com.dorletro.prowifi.ui.settings.SetupResetPassword;
import com.dorletro.prowifi.ui.settings.SetupResolution;
import com.dorletro.prowifi.ui.settings.SetupTimeLapse;
import com.dorletro.prowifi.ui.settings.SetupVideoTime;
import com.dorletro.prowifi.ui.settings.SetupWiFiName;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mLoadingView;
	private ListView mLvSettings;
	/**
	 * Cells in display order: list order is row order, and onActivityResult searches it for the
	 * first cell whose command equals a request code.
	 */
	private List<SettingCellBase> mSettings;
	private SettingsListAdapter mAdapter;
	private ImageButton mImgBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		mLoadingView = (FrameLayout) findViewById(R.id.loadingFrame);
		mLvSettings = (ListView) findViewById(R.id.listSettings);
		// The field is null for each new activity instance, so the cells and adapter are built
		// once per instance and tied to this context.
		if (mSettings == null) {
			mSettings = new ArrayList<SettingCellBase>();
			mSettings.add(new SetupResolution(this));
			mSettings.add(new SetupTimeLapse(this));
			mSettings.add(new SetupLoopRec(this));
			mSettings.add(new SetupAutoRecording(this));
			mSettings.add(new SetupPreRecording(this));
			mSettings.add(new SetupVideoTime(this));
			mSettings.add(new SetupGSensor(this));
			mSettings.add(new SetupAudioRecord(this));
			mSettings.add(new SetupQuality(this));
			mSettings.add(new SetupPreviewFrameRate(this));
			mSettings.add(new SetupPreviewBitRate(this));
			mSettings.add(new SetupDateStamp(this));
			mSettings.add(new SetupAutoIR(this));
			mSettings.add(new SetupImageSize(this));
			mSettings.add(new SetupLightIndicator(this));
			mSettings.add(new SetupBeep(this));
			mSettings.add(new SetupHapticFeedback(this));
			mSettings.add(new SetupAutoPowerOff(this));
			mSettings.add(new SetupFormatSD(this));
			mSettings.add(new SetupWiFiName(this));
			mSettings.add(new SetupResetPassword(this));
			mSettings.add(new SetupDefaultSetting(this));
			mSettings.add(new SetupAbout(this));

			mAdapter = new SettingsListAdapter(this, 0, mSettings);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Relies on the action bar's custom view holding btnBack and txtTitle; without an
			// action bar the back button stays null and onClick never matches it.
			mImgBtnBack = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnBack);
			mImgBtnBack.setOnClickListener(this);
			Glide.with(this).load(R.drawable.icon_back).dontAnimate().fitCenter().into(mImgBtnBack);

			TextView txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txtTitle);
			txtTitle.setText(getString(R.string.setting_text_actionbar_title));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pairs with the unregister in onPause, so events reach this screen only between resume
		// and pause.
		EventBus.getDefault().register(this);
		mLvSettings.setAdapter(mAdapter);

		// Only a launch flagged with "main" triggers a status query; onPause clears the flag, so
		// coming back to this screen later does not query again.
		if (getIntent().getBooleanExtra("main", false)) {
			mLoadingView.setVisibility(View.VISIBLE);
			new TaskQueryCurStatus().exec();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Writing into the activity's own intent makes the cleared flag visible to the next
		// onResume.
		getIntent().putExtra("main", false);

		// Menu info is saved on every pause, whether or not anything changed.
		new TaskSaveMenuInfo().exec();
		EventBus.getDefault().unregister(this);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED refreshes the matching cell; a cancelled result
		// leaves every cell as it was, and a request code that matches no cell does nothing.
		if (resultCode != RESULT_CANCELED) {
			for (SettingCellBase setting : mSettings) {
				if (requestCode == setting.getCmd()) {
					setting.updateData();
					break;
				}
			}
		}
	}

	/**
	 * EventBus calls onEventMainThread methods on the main thread, so they may touch views. A
	 * status reply hides the overlay, stores the values in the shared DeviceConfig and rebinds
	 * every row, which rereads data and enabled state.
	 */
	public void onEventMainThread(ResultQueryCurStatus result) {
		mLoadingView.setVisibility(View.GONE);
		DeviceConfig.instance().update(result);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * On success the overlay stays up until the follow-up status reply hides it; on failure it is
	 * hidden at once. Both cases query status again so the list reflects the device.
	 */
	public void onEventMainThread(ResultSysReset result) {
		if (!result.isSuccess()) {
			mLoadingView.setVisibility(View.GONE);
		}
		new TaskQueryCurStatus().exec();
	}

	/**
	 * Shows the overlay when a reset starts; the ResultSysReset and ResultQueryCurStatus handlers
	 * take it down.
	 */
	public void onEventMainThread(NotifySysReset notify) {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * invalidateViews redraws the rows through getView, so every row's data and enabled state are
	 * read again.
	 */
	public void onEventMainThread(NotifyPreRecordingEnable notify) {
		mLvSettings.invalidateViews();
	}

	private class SettingsListAdapter extends ArrayAdapter<SettingCellBase> {

		public SettingsListAdapter(Context context, int resource, List<SettingCellBase> objects) {
			super(context, resource, objects);
		}

		/**
		 * convertView is ignored: each cell owns one view that is returned every time, so rows are
		 * never recycled between cells. Data is refreshed and the enabled state taken from
		 * DeviceConfig for the cell's command on each bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingCellBase setting = getItem(position);
			setting.updateData();

			// Enable / disable specific setting
			if (!DeviceConfig.instance().isEnableSetting(setting.getCmd())) {
				setting.setEnable(false);
			} else {
				setting.setEnable(true);
			}
			return setting.getCustomView();
		}
	}
}
