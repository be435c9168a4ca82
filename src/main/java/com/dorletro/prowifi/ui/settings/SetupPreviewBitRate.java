/*
 * Shows the live-view bitrate as a settings row with four choices. updateData reads the index
 * stored under key 9002 and shows its label. A tap builds one radio item per label, puts the list
 * in SubSettingActivity.sSettingObj and starts that activity for a result with 9002 as the request
 * code. Picking an item sends TaskMovieLiveViewBitrate with the index, stores the index and
 * returns it under KEY_RESULT before closing.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieLiveViewBitrate;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupPreviewBitRate extends SettingCellAccessory implements View.OnClickListener {
    /**
     * A label's position is the index sent and stored. With four entries, valid stored values run
     * from 0 to 3.
     */
    private String[] mBitrates;

    public SetupPreviewBitRate(Activity context) {
        super(context);

        setName(context.getString(R.string.setting_text_preview_bitrate));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mBitrates = new String[] {
                context.getString(R.string.setting_preview_bitrate_0),
                context.getString(R.string.setting_preview_bitrate_1),
                context.getString(R.string.setting_preview_bitrate_2),
                context.getString(R.string.setting_preview_bitrate_3),
        };

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(bEnable ? this: null);
    }

    @Override
    public int getCmd() {
        return 9002;
    }

    @Override
    public void updateData() {
        int nValue = DeviceConfig.instance().get(getCmd());
        // A negative or unknown stored value leaves the shown value unchanged.
        if (nValue >= 0 && nValue < mBitrates.length) {
            setValue(mBitrates[nValue]);
        }
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<>(mBitrates.length);

        // Read once per opening and compared with each index. A stored value outside 0 to 3 leaves
        // every radio unchecked.
        int nValue = DeviceConfig.instance().get(getCmd());
        for (int i=0; i!=mBitrates.length; i++) {
            final int index = i;
            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mBitrates[index]);
                    view.showCheck(index == nValue);
                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    // Sends the index first, then stores it so updateData and the next opening
                    // show the new choice, then returns it and closes the list.
                    new TaskMovieLiveViewBitrate(index).exec();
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
