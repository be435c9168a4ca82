/*
 * Shows pre-recording as an on/off switch row tied to key 9007. updateData checks the switch only
 * for a stored value of exactly 1. Each change sends TaskMoviePreRec, stores 1 or 0 and posts a
 * NotifyPreRecordingEnable event carrying the new state on the default EventBus.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMoviePreRec;
import com.dorletro.prowifi.notifier.NotifyPreRecordingEnable;
import com.dorletro.prowifi.ui.SettingCellSwitch;

import de.greenrobot.event.EventBus;

public class SetupPreRecording extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupPreRecording(Activity context) {
        super(context);
        setName(context.getResources().getString(R.string.setting_text_pre_recording));

        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 9007;
    }

    @Override
    public void updateData() {
        int nValue = DeviceConfig.instance().get(getCmd());
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new TaskMoviePreRec(mSwitchSetting.isChecked()).exec();
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1:0);
        // Posted after the store, so a subscriber that reads DeviceConfig already sees the new
        // value.
        EventBus.getDefault().post(new NotifyPreRecordingEnable(mSwitchSetting.isChecked()));
    }
}
