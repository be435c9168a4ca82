/*
 * Shows a live preview from AppSettings.NCALL_PHOTO_PREVIEW on a SurfaceView owned by the host
 * activity, and a battery icon over it. On each resume the fragment registers with EventBus,
 * schedules a battery query on the TimerWheel and starts an MjpegPlayer. The query posts a
 * ResultGetBatteryLevel that comes back through onEventMainThread and updates the icon. onPause
 * undoes all three steps in the same order, so preview, polling and event delivery stop together.
 */
package com.dorletro.prowifi.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravetra.player.MjpegPlayer;
import com.dorletro.prowifi.R;
import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.setup.TaskGetBatteryLevel;
import com.dorletro.prowifi.data.xml.setup.ResultGetBatteryLevel;
import com.dorletro.prowifi.schedule.TimerWheel;
import com.dorletro.prowifi.schedule.TimerWheelTask;

import de.greenrobot.event.EventBus;

public class PhotoFragment extends Fragment {

    // Property
    private FrameLayout mRootFrame;

    private ImageView mImgBattery;

    private TimerWheelTask mBatteryLevelTask;

    private MjpegPlayer mPlayer;
    private SurfaceView mSurfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        mRootFrame = (FrameLayout) rootView.findViewById(R.id.rootFrame);

        ImageView imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
        Glide.with(this).load(R.drawable.logo).fitCenter().into(imgLogo);

        mImgBattery = (ImageView) rootView.findViewById(R.id.imgBattery);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        this.addTimerWheelTask();

        // The view is looked up in the activity's layout, not in the fragment's inflated rootView,
        // so the activity layout must contain mjpegView.
        mSurfaceView = (SurfaceView) getActivity().findViewById(R.id.mjpegView);
        // Since onPause nulls the player, each resume in practice builds a new one; the URL is set
        // again before play either way.
        if (mPlayer == null) {
            mPlayer = new MjpegPlayer(getActivity(), mSurfaceView);
        }
        mPlayer.setUrl(AppSettings.NCALL_PHOTO_PREVIEW);
        mPlayer.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        this.removeTimerWheelTask();

        // Stopping, recycling and nulling here pairs with the null check in onResume, so no paused
        // fragment keeps a live player.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.recycle();
            mPlayer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*S : Timer checker*/
    private void addTimerWheelTask(){
        // The null guard means the task is created and added to the wheel at most once per
        // resume.
        if(mBatteryLevelTask == null) {
            mBatteryLevelTask = new TimerWheelTask(120, new Runnable() {
                @Override
                public void run() {
                    new TaskGetBatteryLevel().exec();
                }
            });
            TimerWheel.addTask(mBatteryLevelTask);
        }
    }

    private void removeTimerWheelTask(){
        // Nulling the field re-arms the guard in addTimerWheelTask so the next resume schedules a
        // fresh task.
        TimerWheel.removeTask(mBatteryLevelTask);
        mBatteryLevelTask = null;
    }
    /*E : Timer checker*/

    /*S : Battery level*/
    private void setBatteryLevel(int nLevel){
        // Levels 0 to 3 each have their own icon and 5 shows the recharge icon; any other value,
        // for example 4, 7 or -1, falls through to icon_battery_4.
        int nResId;
        switch (nLevel){
            case 0:
                nResId = R.drawable.icon_battery_0;
                break;
            case 1:
                nResId = R.drawable.icon_battery_1;
                break;
            case 2:
                nResId = R.drawable.icon_battery_2;
                break;
            case 3:
                nResId = R.drawable.icon_battery_3;
                break;
            case 5:
                nResId = R.drawable.icon_battery_recharge;
                break;
            default:
                nResId = R.drawable.icon_battery_4;
                break;
        }
        // Both Glide caches are skipped, so each call loads the resource again instead of reusing
        // a cached result.
        Glide.with(this).load(nResId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter().into(mImgBattery);
    }
    /*E : Battery level*/

    /*S : Event*/
    public void onEventMainThread(ResultGetBatteryLevel result){
        // EventBus calls this on the main thread only while the fragment is registered, between
        // onResume and onPause; a failed result leaves the current icon as it is.
        if(result.isSuccess()){
            setBatteryLevel(result.getBatteryLevel());
        }
    }
    /*E : Event*/
}
