/*
 * Switch cell for automatic recording, backed by DeviceConfig entry 2012, where 1 means on. Each
 * toggle sends TaskMovieAutoRecording with the switch state, then writes 1 or 0 back to that
 * entry.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieAutoRecording;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupAutoRecording extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupAutoRecording(Activity context) {
        super(context);
        setName(context.getResources().getString(R.string.setting_text_auto_recording));
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 2012;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // DeviceConfig is set right after exec() is called, without checking its outcome, so the
        // stored value follows the switch rather than any device reply.
        new TaskMovieAutoRecording(mSwitchSetting.isChecked()).exec();
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
    }
}
