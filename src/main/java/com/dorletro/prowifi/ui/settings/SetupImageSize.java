/*
 * Shows the photo capture size as a settings row and lets the user pick one of two labels.
 * updateData reads the stored index from DeviceConfig under key 1002 and shows the matching label.
 * A tap builds one radio item per label, puts the list in SubSettingActivity.sSettingObj and
 * starts that activity for a result, using 1002 as the request code. Choosing an item sends
 * TaskPhotoCaptureSize with the index, stores the index under the same key and finishes with that
 * index as the result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.photo.TaskPhotoCaptureSize;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupImageSize extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Labels in index order. A label's position is the value sent to the device and stored in
     * DeviceConfig, so reordering them changes what each choice means.
     */
    private String[] mImgSizes;

    public SetupImageSize(Activity context) {
        super(context);

        setName(context.getString(R.string.setting_text_image_size));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mImgSizes = new String[] {
                context.getString(R.string.setting_image_size_0),
                context.getString(R.string.setting_image_size_1)
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        // With the listener removed, taps on a disabled row do nothing. Passing this back restores
        // the menu.
        getCustomView().setOnClickListener(bEnable ? this: null);
    }

    @Override
    public int getCmd() {
        return 1002;
    }

    @Override
    public void updateData() {
        int nValue = DeviceConfig.instance().get(getCmd());
        // A negative or unknown stored value leaves the shown value unchanged.
        if (nValue >= 0 && nValue < mImgSizes.length) {
            setValue(mImgSizes[nValue]);
        }
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<>(mImgSizes.length);

        // Read once when the menu opens and captured by every item, so the check mark shows the
        // value as of that moment. Example: a stored 1 checks the second label, while a stored 2
        // or -1 checks none.
        int nValue = DeviceConfig.instance().get(getCmd());
        for (int i=0; i!=mImgSizes.length; i++) {
            final int index = i;
            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mImgSizes[index]);
                    view.showCheck(index == nValue);
                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    new TaskPhotoCaptureSize(index).exec();
                    DeviceConfig.instance().set(getCmd(), index);

                    Intent intent = new Intent();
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
