/*
 * Switch cell for audio recording. It shows DeviceConfig entry 9112 as on when that entry equals
 * 1, and on each toggle sends TaskMovieAudio with the switch state and stores 1 or 0 under the
 * same key.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieAudio;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SetupAudioRecord extends SettingCellSwitch implements CompoundButton.OnCheckedChangeListener {
    public SetupAudioRecord(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_audio_record));
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public int getCmd() {
        return 9112;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // Any value other than 1, including a negative one, shows the switch off.
        setSwitchChecked((nValue == 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        new TaskMovieAudio(mSwitchSetting.isChecked()).exec();
        DeviceConfig.instance().set(getCmd(), mSwitchSetting.isChecked() ? 1 : 0);
    }
}
