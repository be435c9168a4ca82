/*
 * Abstract setting row with a name and an on/off switch, inflated once and returned by
 * getCustomView. Subclasses provide getCmd and updateData. They must also implement
 * CompoundButton.OnCheckedChangeListener, because setSwitchChecked registers the cell itself as
 * the switch's listener.
 */
package com.dorletro.prowifi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorletro.prowifi.R;

/**
 * Setting item with a switch.
 */
public abstract class SettingCellSwitch extends SettingCellBase {
    protected View mRootView;
    protected TextView mTxtName;
    protected Switch mSwitchSetting;

    public SettingCellSwitch(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The new ListView parent only supplies list-row layout parameters; attachToRoot false
        // keeps the row unattached.
        mRootView = inflater.inflate(R.layout.layout_setting_cell_switch, new ListView(context), false);

        mTxtName = mRootView.findViewById(R.id.txtName);
        mSwitchSetting = mRootView.findViewById(R.id.switchSetting);
    }

    @Override
    public final View getCustomView() {
        return mRootView;
    }

    public void setName(String name) {
        mTxtName.setText(name);
    }

    public String getName() {
        return mTxtName.getText().toString();
    }

    public void setSwitchChecked(boolean isChecked) {
        // Showing a value is no user toggle, so the cell's own checked-change listener is taken
        // off while it is set, and nothing is sent.
        mSwitchSetting.setOnCheckedChangeListener(null);
        mSwitchSetting.setChecked(isChecked);
        // The cast throws ClassCastException if the concrete subclass is not a
        // CompoundButton.OnCheckedChangeListener. Until this method first runs, this class sets no
        // listener on the switch.
        mSwitchSetting.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
    }

    public boolean getSwitchChecked() {
        return mSwitchSetting.isChecked();
    }

    @Override
    public void setEnable(boolean bEnable) {
        mTxtName.setTextColor(getContext().getResources().getColor(bEnable ? R.color.globalTextColor : R.color.globalDisableTextColor));
        // Only the switch itself is disabled, while the name just changes color.
        mSwitchSetting.setEnabled(bEnable);
    }
}
