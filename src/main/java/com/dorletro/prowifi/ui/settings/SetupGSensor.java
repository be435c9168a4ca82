/*
 * Settings cell for the G-sensor option, whose four labels map to device values that are not in
 * list order. The cell shows the label for the value stored in DeviceConfig under 2011. Tapping it
 * opens SubSettingActivity with one radio row per label. Picking a row sends TaskMovieGSensor with
 * that row's device value, stores the value, and returns it as the result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieGSensor;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupGSensor extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Each pair is a label and the device value it stands for; list order sets only the row order,
     * so the first row sends 3 and the last sends 0.
     */
    private ArrayList<Pair<String, Integer>> mGSensors;

    public SetupGSensor(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_gsensor));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        mGSensors = new ArrayList<Pair<String, Integer>>();
        mGSensors.add(new Pair<String, Integer>(context.getString(R.string.setting_gsensor_0), 3));
        mGSensors.add(new Pair<String, Integer>(context.getString(R.string.setting_gsensor_1), 1));
        mGSensors.add(new Pair<String, Integer>(context.getString(R.string.setting_gsensor_2), 2));
        mGSensors.add(new Pair<String, Integer>(context.getString(R.string.setting_gsensor_3), 0));

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        return 2011;
    }

    @Override
    public void updateData() {
        final int nValue = DeviceConfig.instance().get(getCmd());

        if (nValue >= 0) {
            // Stays empty if no pair carries nValue, so an unmatched non-negative value blanks the
            // shown label, while a negative value leaves it untouched.
            String strValue = "";
            for (int i = 0; i != mGSensors.size(); ++i) {
                // The Integer is unboxed for the comparison. For example, nValue 2 matches the
                // third pair and picks its label.
                if (mGSensors.get(i).second == nValue) strValue = mGSensors.get(i).first;
            }

            setValue(strValue);
        }
    }

    @Override
    public void onClick(View v) {
        List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mGSensors.size());
        final int nValue = DeviceConfig.instance().get(getCmd());
        for (int i = 0; i != mGSensors.size(); ++i) {
            final int index = i;

            itemList.add(new SubSettingActivity.SettingItem() {
                @Override
                public View getCustomView(SubSettingActivity activity) {
                    SubSettingRadio view = new SubSettingRadio(activity);
                    view.setDescription(mGSensors.get(index).first);
                    // Checked by device value, not by position: with 0 stored, the fourth row is
                    // checked.
                    view.showCheck(nValue == mGSensors.get(index).second);

                    return view;
                }

                @Override
                public void doWork(SubSettingActivity activity) {
                    // Sends the pair's value, not the row index; for example, the second row sends
                    // 1, and that value is also stored and returned.
                    new TaskMovieGSensor(mGSensors.get(index).second).exec();
                    DeviceConfig.instance().set(getCmd(), mGSensors.get(index).second);


                    Intent intent = new Intent();
                    intent.putExtra(SubSettingActivity.KEY_RESULT, mGSensors.get(index).second);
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
