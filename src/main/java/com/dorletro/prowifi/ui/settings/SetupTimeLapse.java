/*
 * A settings row that shows the device's time-lapse option and, when tapped, opens
 * SubSettingActivity with one radio row per option. The current value is read from DeviceConfig
 * under the key from getCmd(). Picking a row sends the new index to the device, writes it back to
 * DeviceConfig and returns it as the activity result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieRecTimeLapse;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupTimeLapse
        extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Display texts for the seven options; a string's position is the value sent and stored.
     */
    private String[] mTimeLapse;
    
    public SetupTimeLapse(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_time_lapse));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        mTimeLapse = new String[] {
        		context.getString(R.string.setting_time_lapse_0),
        		context.getString(R.string.setting_time_lapse_1),
        		context.getString(R.string.setting_time_lapse_2),
        		context.getString(R.string.setting_time_lapse_3),
        		context.getString(R.string.setting_time_lapse_4),
        		context.getString(R.string.setting_time_lapse_5),
        		context.getString(R.string.setting_time_lapse_6),
        };
        getCustomView().setOnClickListener(this);
    }
    
    @Override
    protected void onSetEnable(boolean bEnable) {
    	// With the listener removed, taps on a disabled row do nothing; enabling it again restores
    	// the listener.
    	getCustomView().setOnClickListener(!bEnable ? null : this);
    }
    
    @Override
    public int getCmd() { return 9003; }

    @Override
    public void updateData() {
    	// The stored value is used directly as an index into mTimeLapse, so the order of the seven
    	// strings must match the device's values. A negative or unknown value leaves the shown
    	// text unchanged.
    	int nValue = DeviceConfig.instance().get(getCmd());
    	if (nValue >= 0 && nValue < mTimeLapse.length)
    		setValue(mTimeLapse[nValue]);
    }

    @Override
    public void onClick(View v) {
    	List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mTimeLapse.length);
    	// Read once per tap, so the check mark reflects the value when the list was built; a
    	// stored 2 checks the third row.
    	final int nValue = DeviceConfig.instance().get(getCmd());
    	for (int i = 0; i != mTimeLapse.length; ++i) {
    		final int index = i;
			itemList.add(new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mTimeLapse[index]);
					view.showCheck(index == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					// The position itself is the value, so picking the fifth row sends 4 and
					// stores 4.
					new TaskMovieRecTimeLapse(index).exec();
					DeviceConfig.instance().set(getCmd(), index);
					Intent intent = new Intent();
					intent.putExtra(SubSettingActivity.KEY_RESULT, index);
					activity.setResult(Activity.RESULT_OK, intent); 
					activity.finish();
				}
			});
		}
        // The item list goes to the sub-setting screen through this static field, which is set
        // before the activity starts.
        SubSettingActivity.sSettingObj = new SubSettingActivity.SettingObject(itemList);
    	
		Intent intent = new Intent(getContext(), SubSettingActivity.class);
        // The result comes back to the hosting activity with request code 9003.
        getContext().startActivityForResult(intent, getCmd());
    }
}
