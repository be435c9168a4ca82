/*
 * Shows recording quality as a settings row with three choices stored under key 9006. updateData
 * shows the label for the stored index. A tap opens SubSettingActivity with one radio item per
 * label, using 9006 as the request code. Picking an item sends TaskMovieQuality with the index,
 * stores it, returns it under KEY_RESULT and closes the list.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieQuality;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupQuality extends SettingCellAccessory implements View.OnClickListener {
    /**
     * A label's position is the index sent to the device and stored. With three entries, valid
     * values are 0, 1 and 2.
     */
    private String[] mQualities;

    public SetupQuality(Activity context) {
        super(context);

        setName(context.getString(R.string.setting_text_quality));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mQualities = new String[] {
                context.getString(R.string.setting_quality_0),
                context.getString(R.string.setting_quality_1),
                context.getString(R.string.setting_quality_2),
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(bEnable ? this: null);
    }

    @Override
    public int getCmd() {
        return 9006;
    }

    @Override
    public void updateData() {
        int nValue = DeviceConfig.instance().get(getCmd());
        // A negative or unknown stored value leaves the shown value unchanged.
        if (nValue >= 0 && nValue < mQualities.length) {
            setValue(mQualities[nValue]);
        }
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<>(mQualities.length);

        // Read once per opening and captured by every item. Example: a stored 2 checks the third
        // label, while a stored 3 or -1 checks none and updateData shows nothing new.
        int nValue = DeviceConfig.instance().get(getCmd());
        for (int i=0; i!=mQualities.length; i++) {
            final int index = i;
            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mQualities[index]);
                    view.showCheck(index == nValue);
                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    // The index is stored in DeviceConfig right after the task is created, so the
                    // row and the next opening show the new choice.
                    new TaskMovieQuality(index).exec();
                    DeviceConfig.instance().set(getCmd(), index);

                    Intent intent = new Intent();
                    intent.putExtra(SubSettingActivity.KEY_RESULT, index);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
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
