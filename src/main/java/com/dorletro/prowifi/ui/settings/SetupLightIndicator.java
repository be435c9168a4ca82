/*
 * Groups six LED indicator on/off switches behind one settings row that opens SubSettingActivity.
 * Each SubSettingSwitcher is built once with a DeviceConfig key (9009 to 9013 and 9016), a label
 * and a handler. The handler sends the matching LED task and stores 1 or 0 under that key. A tap
 * on the row wraps each switcher in a SettingItem, puts the list in SubSettingActivity.sSettingObj
 * and starts the activity. From then on each switch acts through its own handler as it is toggled.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskLightLED;
import com.dorletro.prowifi.data.tasks.setup.TaskLowBatteryLED;
import com.dorletro.prowifi.data.tasks.setup.TaskPowerLED;
import com.dorletro.prowifi.data.tasks.setup.TaskRecLED;
import com.dorletro.prowifi.data.tasks.setup.TaskShotLED;
import com.dorletro.prowifi.data.tasks.setup.TaskWifiLED;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupLightIndicator extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Created once in the constructor and reused every time the menu opens, so each opening shows
     * the same switcher objects rather than new ones.
     */
    private SubSettingSwitcher[] mIndicators;

    public SetupLightIndicator(Activity context) {
        super(context);

        setName(context.getString(R.string.setting_text_light_indicator));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        // The key passed to each switcher and the key its handler writes are separate matching
        // literals, so a change to one needs the same change to the other.
        mIndicators = new SubSettingSwitcher[] {
                new SubSettingSwitcher(context, 9009, context.getString(R.string.setting_text_power_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskPowerLED(isChecked).exec();
                        DeviceConfig.instance().set(9009, isChecked ? 1:0);
                    }
                }),
                new SubSettingSwitcher(context, 9010, context.getString(R.string.setting_text_record_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskRecLED(isChecked).exec();
                        DeviceConfig.instance().set(9010, isChecked ? 1:0);
                    }
                }),
                new SubSettingSwitcher(context, 9011, context.getString(R.string.setting_text_photo_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskShotLED(isChecked).exec();
                        DeviceConfig.instance().set(9011, isChecked ? 1:0);
                    }
                }),
                new SubSettingSwitcher(context, 9012, context.getString(R.string.setting_text_extra_light_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskLightLED(isChecked).exec();
                        DeviceConfig.instance().set(9012, isChecked ? 1:0);
                    }
                }),
                new SubSettingSwitcher(context, 9013, context.getString(R.string.setting_text_wifi_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskWifiLED(isChecked).exec();
                        DeviceConfig.instance().set(9013, isChecked ? 1:0);
                    }
                }),
                new SubSettingSwitcher(context, 9016, context.getString(R.string.setting_text_low_battery_indicator), new SubSettingSwitcher.onSwitcherCheckedChangeHandler() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        new TaskLowBatteryLED(isChecked).exec();
                        DeviceConfig.instance().set(9016, isChecked ? 1:0);
                    }
                })
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(bEnable ? this: null);
    }

    @Override
    public int getCmd() {
        // A negative request code: by the Android rule for startActivityForResult, a code below
        // zero means no onActivityResult call comes back for this menu.
        return -1001;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<>(mIndicators.length);

        for (int i=0; i!=mIndicators.length; i++) {
            final int index = i;
            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingSwitcher switcher = mIndicators[index];
                    // Refreshed each time the view is requested, so a reused switch shows the
                    // state stored at that moment.
                    switcher.updateData();
                    return switcher.getCustomView();
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                }
            });
        }
        // The list goes through this static field rather than the Intent, and it is assigned
        // before the launch below.
        SubSettingActivity.sSettingObj = new SubSettingActivity.SettingObject(itemList);

        Intent intent = new Intent(getContext(), SubSettingActivity.class);
        getContext().startActivityForResult(intent, getCmd());
    }
}
