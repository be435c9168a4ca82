/*
 * A switch row bound to a DeviceConfig key given by the caller. updateData sets the switch from
 * the stored value, and each check change is passed on to the optional handler.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.ui.SettingCellSwitch;

public class SubSettingSwitcher extends SettingCellSwitch
	implements CompoundButton.OnCheckedChangeListener {
	private int mCmd;
	private onSwitcherCheckedChangeHandler mHandler;
	
	public interface onSwitcherCheckedChangeHandler {
		public void onCheckChanged(boolean isChecked);
	}
	
	public SubSettingSwitcher(Activity context, int cmd, String name, onSwitcherCheckedChangeHandler handler) {
        super(context);
        mCmd = cmd;
        setName(name);
        mHandler = handler;
        mSwitchSetting.setOnCheckedChangeListener(this);
    }

	@Override
	public int getCmd() { return mCmd; }

	@Override
	public void updateData() {
		int nValue = DeviceConfig.instance().get(getCmd());
    	// Only a stored 1 means on; 0, a negative value or any other number shows the switch off.
    	setSwitchChecked(nValue == 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The handler may be null. When one is set, it gets the state read from mSwitchSetting,
		// and nothing is written to DeviceConfig here.
		if (mHandler != null)
			mHandler.onCheckChanged(mSwitchSetting.isChecked());
	}
}
