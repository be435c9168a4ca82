/*
 * Switch cell for haptic feedback that shows DeviceConfig entry 9015 as on when it is 1. Each
 * toggle sends TaskVibrate with the switch state and stores 1 or 0 under that entry.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskVibrate;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupHapticFeedback extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupHapticFeedback(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_haptic_feedback));
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 9015;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // Every other value, negative ones included, leaves the switch off.
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new TaskVibrate(mSwitchSetting.isChecked()).exec();
        // Written right after the task call, without checking its result.
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
    }
}
