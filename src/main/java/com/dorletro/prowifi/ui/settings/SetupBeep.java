/*
 * Switch cell for the device beep, shown from DeviceConfig entry 9014, where 1 means on. Toggling
 * it sends TaskBuzzer with the new state and stores 1 or 0 under the same entry.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskBuzzer;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupBeep extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupBeep(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_beep));
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 9014;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // Any value but 1, negative ones included, leaves the switch off.
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new TaskBuzzer(mSwitchSetting.isChecked()).exec();
        // Stored right after the task call, without checking its outcome.
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
    }
}
