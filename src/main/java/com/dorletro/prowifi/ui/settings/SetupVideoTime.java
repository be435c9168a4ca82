/*
 * A settings row for the device's video-time option that maps between display strings and device
 * values through a list of pairs. updateData shows the string whose value matches DeviceConfig. A
 * tap builds radio rows for SubSettingActivity, and picking one sends that pair's value to the
 * device, stores it and returns it as the result.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieVideoTime;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import java.util.ArrayList;
import java.util.List;

public class SetupVideoTime
        extends SettingCellAccessory implements View.OnClickListener {
    /**
     * Each pair holds a display text and a device value. The list order 3, 4, 5, 0, 1, 2 is the
     * order the rows appear in and does not match the values, so lookups go by second rather than
     * by position.
     */
    private ArrayList<Pair<String, Integer>> mVideoTimes;
    
    public SetupVideoTime(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_video_time));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        mVideoTimes = new ArrayList<Pair<String, Integer>>();
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_3), 3));
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_4), 4));
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_5), 5));
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_0), 0));
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_1), 1));
        mVideoTimes.add(new Pair<String, Integer>(context.getString(R.string.setting_video_time_2), 2));
        getCustomView().setOnClickListener(this);
    }
    
    @Override
    protected void onSetEnable(boolean bEnable) {
    	getCustomView().setOnClickListener(!bEnable ? null : this);
    }
    
    @Override
    public int getCmd() { return 9004; }

    @Override
    public void updateData() {
    	int nValue = DeviceConfig.instance().get(getCmd());
    	// A negative value leaves the shown text unchanged, while a non-negative value that
    	// matches no pair sets empty text.
    	if (nValue >= 0) {
    		String strValue = "";
    		// The loop has no break, so if two pairs shared a value the later one would win. A
    		// stored 0 matches the fourth pair and shows setting_video_time_0.
    		for (int i = 0; i != mVideoTimes.size(); ++i) {
    			if (mVideoTimes.get(i).second == nValue)
    				strValue = mVideoTimes.get(i).first;
    		}
    		setValue(strValue);
    	}
    }

    @Override
    public void onClick(View v) {
    	List<SubSettingActivity.SettingItem> itemList = new ArrayList<SubSettingActivity.SettingItem>(mVideoTimes.size());
    	final int nValue = DeviceConfig.instance().get(getCmd());
        for (int i = 0; i != mVideoTimes.size(); ++i) {
    		final int index = i;
			itemList.add(new SubSettingActivity.SettingItem() {
				@Override
				public View getCustomView(SubSettingActivity activity) {
					SubSettingRadio view = new SubSettingRadio(activity);
					view.setDescription(mVideoTimes.get(index).first);
					// The check goes by value, not position, so with a stored 3 the first row is
					// checked.
					view.showCheck(mVideoTimes.get(index).second == nValue);
					return view;
				}
				@Override
				public void doWork(SubSettingActivity activity) {
					// Sends the paired value, not the row index, so picking the fourth row sends
					// 0.
					new TaskMovieVideoTime(mVideoTimes.get(index).second).exec();
					DeviceConfig.instance().set(getCmd(), mVideoTimes.get(index).second);
					Intent intent = new Intent();
					intent.putExtra(SubSettingActivity.KEY_RESULT, mVideoTimes.get(index).second);
					activity.setResult(Activity.RESULT_OK, intent); 
					activity.finish();
				}
			});
		}
        // The item list goes through the static field, which is set before the activity starts.
        SubSettingActivity.sSettingObj = new SubSettingActivity.SettingObject(itemList);
    	
		Intent intent = new Intent(getContext(), SubSettingActivity.class);
        getContext().startActivityForResult(intent, getCmd());
    }
}
