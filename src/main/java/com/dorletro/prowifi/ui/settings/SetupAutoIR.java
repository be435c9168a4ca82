/*
 * Settings cell for the auto IR option with two labelled choices, stored in DeviceConfig under
 * 9022 as index 0 or 1. The cell shows the label for the stored index. Tapping it opens
 * SubSettingActivity with one radio row per label, with the stored one checked. Picking a row
 * sends TaskAutoIR, saves the index, and finishes the sub screen with the index as its result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.setup.TaskAutoIR;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupAutoIR extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Labels are in value order: the position of each label is the value written to DeviceConfig.
     */
    private String[] mAutoIr;

    public SetupAutoIR(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_auto_ir));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mAutoIr = new String[] {
                context.getString(R.string.setting_auto_ir_0),
                context.getString(R.string.setting_auto_ir_1)
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        return 9022;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());
        // A negative or unknown value leaves the shown value unchanged. Otherwise it is used
        // directly as an index.
        if (nValue < 0 || nValue >= mAutoIr.length) return;

        setValue(mAutoIr[nValue]);
    }

    @Override
    public void onClick(View v) {
        // The row list is rebuilt on every click, one row per label.
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mAutoIr.length);
        // Read once when the list is built, so each row's check mark reflects the value stored at
        // click time.
        final int nValue = DeviceConfig.instance().get(getCmd());
        for (int i = 0; i != mAutoIr.length; ++i) {
            final int index = i;

            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mAutoIr[index]);
                    view.showCheck(index == nValue);

                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    // The task takes a boolean: index 1 sends true and index 0 sends false.
                    new TaskAutoIR(1 == index).exec();
                    DeviceConfig.instance().set(getCmd(), index);

                    Intent intent = new Intent();
                    // Returns the chosen index under KEY_RESULT, answering request code 9022 from
                    // getCmd.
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
