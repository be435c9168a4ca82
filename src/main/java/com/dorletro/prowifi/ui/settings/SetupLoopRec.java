/*
 * Shows loop recording as an on/off switch row. updateData checks the switch only when the value
 * stored under key 9005 is exactly 1. Each change sends TaskMovieLoopRec with the new state and
 * stores 1 or 0 under the same key.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieLoopRec;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupLoopRec extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupLoopRec(Activity context) {
        super(context);
        setName(context.getResources().getString(R.string.setting_text_loop_rec));

        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 9005;
    }

    @Override
    public void updateData() {
        int nValue = DeviceConfig.instance().get(getCmd());
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch itself rather than the isChecked argument; by the time this listener
        // runs, both give the new state.
        new TaskMovieLoopRec(mSwitchSetting.isChecked()).exec();
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1:0);
    }
}
