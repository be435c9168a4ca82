/*
 * Settings cell for the auto power-off option with four labelled choices, stored in DeviceConfig
 * under 3007 as an index from 0 to 3. The cell shows the label of the stored choice. Tapping it
 * opens SubSettingActivity with a radio row per label, with the stored one checked. Choosing a row
 * sends TaskAutoPowerOff with that index, saves it, and finishes the sub screen with the index as
 * the result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskAutoPowerOff;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupAutoPowerOff extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Label order is value order: positions 0 to 3 are the numbers sent to the device and stored.
     */
    private String[] mPowerOff;

    public SetupAutoPowerOff(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_auto_power_off));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mPowerOff = new String[] {
                context.getString(R.string.setting_auto_power_off_0),
                context.getString(R.string.setting_auto_power_off_1),
                context.getString(R.string.setting_auto_power_off_2),
                context.getString(R.string.setting_auto_power_off_3)
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        return 3007;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // Negative means no value is known and the label is left as is, as does a value that
        // mPowerOff has no label for. Otherwise the value indexes mPowerOff.
        if (nValue < 0 || nValue >= mPowerOff.length) return;

        setValue(mPowerOff[nValue]);
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mPowerOff.length);
        // Read once per click, so the checked row matches the value stored when the list was
        // built.
        final int nValue = DeviceConfig.instance().get(getCmd());
        for (int i = 0; i != mPowerOff.length; ++i) {
            final int index = i;

            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mPowerOff[index]);
                    // For example, with 2 stored, only the third row shows its check.
                    view.showCheck(index == nValue);

                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    // The index goes to the task as is; for example, the fourth row sends 3.
                    new TaskAutoPowerOff(index).exec();
                    DeviceConfig.instance().set(getCmd(), index);

                    Intent intent = new Intent();
                    // Reports the chosen index back to the activity that started the sub screen,
                    // under request code 3007.
                    intent.putExtra(SubSettingActivity.KEY_RESULT, index);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }

        SubSettingActivity.sSettingObj = new SubSettingActivity.SettingObject(itemList);
        Intent intent = new Intent(getContext(), SubSettingActivity.class);
        getContext().startActivityForResult(intent, getCmd());
    }
}
