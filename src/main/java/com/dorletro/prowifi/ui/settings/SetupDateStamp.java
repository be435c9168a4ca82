/*
 * Switch cell for the date stamp setting, read from DeviceConfig entry 2008, where 1 means on.
 * Each toggle sends TaskMovieDateTimePrint with the switch state and stores 1 or 0.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieDateTimePrint;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupDateStamp extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {

    public SetupDateStamp(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_date_stamp));
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 2008;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // Only 1 shows the switch on; 0, a negative value or any other value shows it off.
        setSwitchChecked(nValue == 1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new TaskMovieDateTimePrint(mSwitchSetting.isChecked()).exec();
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
    }
}
