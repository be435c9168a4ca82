/*
 * Main capture screen: on every resume it asks the device for its current mode, shows the matching
 * photo or video fragment and mirrors the recording or shooting state on the bottom bar. Bottom
 * bar taps start capture, recording, mode-change or navigation actions. The device's replies
 * arrive as EventBus events handled on the main thread; they update mIsRecording or
 * mIsPhotoCapturing and are re-posted as Notify events for the fragments. A full-screen loading
 * frame swallows touches while a mode query or change is outstanding.
 */
package com.dorletro.prowifi;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorletro.prowifi.core.BaseActivity;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieRecord;
import com.dorletro.prowifi.data.tasks.photo.TaskPhotoCapture;
import com.dorletro.prowifi.data.tasks.setup.TaskGetModeStatus;
import com.dorletro.prowifi.data.tasks.setup.TaskModeChange;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecord;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecordUI;
import com.dorletro.prowifi.data.xml.movie.ResultMovieTimeLapseRecStatus;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoCapture;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoIsCapturing;
import com.dorletro.prowifi.data.xml.setup.ResultGetModeStatus;
import com.dorletro.prowifi.data.xml.setup.ResultModeChange;
import com.dorletro.prowifi.fragments.PhotoFragment;
import com.dorletro.prowifi.fragments.VideoFragment;
import com.dorletro.prowifi.notifier.NotifyMovieRecord;
import com.dorletro.prowifi.notifier.NotifyMovieTimeLapseRecStatus;
import com.dorletro.prowifi.notifier.NotifyPhotoIsCapturing;
import com.dorletro.prowifi.schedule.TimerWheel;
import com.dorletro.prowifi.ui.BottomBar;
import com.dorletro.prowifi.ui.BottomBar.Mode;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnTouchListener,
        BottomBar.OnBottomBarItemClickListener {
    private static final String CURRENT_MODE = "ncall-curr-mode";
    private static final String FRAGMENT_PHOTO_ID = "ncall-photo-mode";
    private static final String FRAGMENT_VIDEO_ID = "ncall-video-mode";

    private BottomBar mBottomBar;
    /**
     * Only ever set to Video or Photo; starts as Video until the device status reply names the
     * real mode.
     */
    private BottomBar.Mode mCurrMode = BottomBar.Mode.Video;

    /**
     * Volatile so that a read through isNowRecording from any thread sees the latest value written
     * by the main-thread handlers.
     */
    private volatile boolean mIsRecording = false;
    private volatile boolean mIsPhotoCapturing; // 静止画連写中

    private FrameLayout mLoadingFrame;
    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // mCurrMode still holds its initial Video value here, so the bar starts in video mode
        // before the status query returns.
        if (mCurrMode == BottomBar.Mode.Video || mCurrMode == BottomBar.Mode.Photo) {
            mBottomBar.setMode(mCurrMode);
        }
        mBottomBar.setOnItemClickListener(this);
        mRootView = (FrameLayout) findViewById(R.id.rootView);
        mLoadingFrame = (FrameLayout) findViewById(R.id.loadingFrame);
        mLoadingFrame.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky registration replays the most recent sticky event of each handled type, which is
        // why several handlers remove the event they receive. TimerWheel is started here and
        // stopped in onPause, in step with registration.
        EventBus.getDefault().registerSticky(this);
        TimerWheel.init();

        // Loading stays up until onEventMainThread(ResultGetModeStatus) reports success.
        showLoading(true);
        TaskGetModeStatus task = new TaskGetModeStatus();
        task.exec();

        // The screen is kept on only while this activity is resumed.
        doWakeLock(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        TimerWheel.fini();

        doWakeLock(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void doWakeLock(boolean isWake) {
        if (isWake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void OnBottomBarItemClick(BottomBar.Mode type) {
        // Tapping the active Photo or Video tab does nothing. Action items such as TakePhoto never
        // equal mCurrMode, which only holds Photo or Video, so they always pass.
        if( mCurrMode == type ){
            return;
        }

        switch (type) {
            case TakePhoto:
                // The flag is flipped before the request and the new value is sent, so the first
                // tap asks to start shooting and the next asks to stop. ResultPhotoCapture later
                // overwrites the flag with the device's answer.
                if (!mIsPhotoCapturing) {
                    mIsPhotoCapturing = true;
                    new TaskPhotoCapture(mIsPhotoCapturing).exec();
                } else {
                    mIsPhotoCapturing = false;
                    new TaskPhotoCapture(mIsPhotoCapturing).exec();
                }
                break;

            case TakeVideo:
                // Unlike photo, the flag is not changed here; it only changes when
                // ResultMovieRecord reports a different state.
                if (!mIsRecording) {
                    TaskMovieRecord task = new TaskMovieRecord(true);
                    task.exec();
                } else {
                    TaskMovieRecord task = new TaskMovieRecord(false);
                    task.exec();
                }
                break;

            case Folder:
                Intent intentFolder = new Intent(this, FolderActivity.class);
                startActivity(intentFolder);
                break;

            case Setting:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                intentSettings.putExtra("main", true);
                startActivity(intentSettings);
                break;

            case Video:
                showLoading(true);
                // Mode numbers match ResultModeChange.Mode, where 1 is video and 0 is photo; that
                // handler hides the loading frame.
                new TaskModeChange(1).exec();
                break;

            case Photo:
                showLoading(true);
                new TaskModeChange(0).exec();
                break;

            default:
                break;
        }
    }

    private void showLoading(boolean bIsShow) {
        if (mLoadingFrame != null) {
            // INVISIBLE rather than GONE keeps the frame's layout space; the null check covers
            // calls made before onCreate has found the view.
            mLoadingFrame.setVisibility(bIsShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void gotoMode(BottomBar.Mode mode)
    {
        // Modes other than Photo and Video leave fragment null, so no transaction runs.
        Fragment fragment = null;
        if( BottomBar.Mode.Photo == mode ){
            fragment = getFragmentManager().findFragmentByTag(FRAGMENT_PHOTO_ID);
            if(null == fragment) {
                fragment = new PhotoFragment();
            }
        }else if( BottomBar.Mode.Video == mode ){
            fragment = getFragmentManager().findFragmentByTag(FRAGMENT_VIDEO_ID);
            if(null == fragment) {
                fragment = new VideoFragment();
            }
        }

        if(null != fragment) {
            // The tag lets the lookup above find this fragment again, so it is kept, not rebuilt.
            getFragmentManager().beginTransaction().replace(R.id.container, fragment,
                    mode == BottomBar.Mode.Photo ? FRAGMENT_PHOTO_ID : FRAGMENT_VIDEO_ID).commit();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the loading frame stops taps from reaching the views beneath it
        // while it is shown.
        return true;
    }

    public boolean isNowRecording() {
        return mIsRecording;
    }

    public void onEventMainThread(ResultGetModeStatus result) {
        // A failed reply leaves loading shown and the mode unchanged. Each case sets the mode and
        // flag, shows the fragment and sets the bar. The video cases post sticky notices, so a
        // fragment that registers afterwards still gets the recording state.
        if (result.isSuccess()) {
            switch (result.getModeStatus()) {
                case VideoMode:
                    mCurrMode = BottomBar.Mode.Video;
                    mIsRecording = false;

                    gotoMode( Mode.Video );
                    mBottomBar.setMode( mCurrMode );
                    mBottomBar.setTakingMode( false );

                    EventBus.getDefault().postSticky(new NotifyMovieRecord(false));
                    break;

                case VideoRecording:
                    mCurrMode = BottomBar.Mode.Video;
                    mIsRecording = true;

                    gotoMode( Mode.Video );
                    mBottomBar.setMode( mCurrMode );
                    mBottomBar.setTakingMode( true );

                    EventBus.getDefault().postSticky(new NotifyMovieRecord(true));
                    break;

                case VideoTimeLapse:
                    mCurrMode = BottomBar.Mode.Video;
                    mIsRecording = true;

                    gotoMode( Mode.Video );
                    mBottomBar.setMode( mCurrMode );
                    // Time-lapse uses the bar's dedicated time-lapse state instead of the taking
                    // state.
                    mBottomBar.setTimeLapseMode();

                    EventBus.getDefault().postSticky(new NotifyMovieTimeLapseRecStatus(true));
                    break;

                case PhotoMode:
                    // Photo states post no notice here; photo fragments learn of shooting only
                    // through ResultPhotoCapture or ResultPhotoIsCapturing.
                    mCurrMode = BottomBar.Mode.Photo;
                    mIsPhotoCapturing = false;

                    gotoMode( Mode.Photo );
                    mBottomBar.setMode( mCurrMode );
                    mBottomBar.setTakingMode( false );
                    break;

                case PhotoShooting:
                    mCurrMode = BottomBar.Mode.Photo;
                    mIsPhotoCapturing = true;

                    gotoMode( Mode.Photo );
                    mBottomBar.setMode( mCurrMode );
                    mBottomBar.setTakingMode( true );
                    break;

                default:
                    break;
            }
            showLoading(false);
        }
    }

    public void onEventMainThread(ResultModeChange result) {
        // A refused change hides loading too, and the mode stays as it was.
        showLoading(false);
        if (result.isSuccess()) {
            if (result.Mode == 0) {
                mCurrMode = BottomBar.Mode.Photo;
                mBottomBar.setMode(mCurrMode);
                gotoMode( Mode.Photo );
            } else if (result.Mode == 1) {
                mCurrMode = BottomBar.Mode.Video;
                mBottomBar.setMode(mCurrMode);
                gotoMode( Mode.Video );
            }
        }
    }

    public void onEventMainThread(ResultPhotoCapture result) {
        // Replies arriving after a switch to video mode are ignored. The notice is a plain post,
        // so only subscribers registered at that moment receive it.
        if (result.isSuccess() && mCurrMode == BottomBar.Mode.Photo) {
            showLoading(false);

            mIsPhotoCapturing = result.isCapturing;
            EventBus.getDefault().post(new NotifyPhotoIsCapturing(mIsPhotoCapturing));
            mBottomBar.setTakingMode(mIsPhotoCapturing);
        }
    }

    public void onEventMainThread(ResultPhotoIsCapturing result) {
        // Removed first so that sticky registration on the next resume does not replay a stale
        // state.
        EventBus.getDefault().removeStickyEvent(result);

        if (mCurrMode == BottomBar.Mode.Photo) {
            showLoading(false);
            mIsPhotoCapturing = result.isCapturing;
            EventBus.getDefault().post(new NotifyPhotoIsCapturing(result.isCapturing));
            mBottomBar.setTakingMode(result.isCapturing);
        }
    }

    public void onEventMainThread(ResultMovieRecord result) {
        EventBus.getDefault().removeStickyEvent(result);

        //同じ状態にする必要はない
        if (mCurrMode == BottomBar.Mode.Video && result.isSuccess() && mIsRecording != result.isStart) {
            mIsRecording = result.isStart;

            // Config entry 9003 picks the path. Zero or less is handled as normal recording and
            // updates the taking state. Above zero posts a time-lapse notice and sets the bar only
            // when recording starts, leaving it as is on stop.
            if( DeviceConfig.instance().get(9003).intValue() <= 0 ){
                EventBus.getDefault().postSticky(new NotifyMovieRecord(mIsRecording));
                mBottomBar.setTakingMode(mIsRecording);
            }else if(DeviceConfig.instance().get(9003).intValue() > 0 ) {
                EventBus.getDefault().postSticky(new NotifyMovieTimeLapseRecStatus(mIsRecording));
                if (mIsRecording) {
                    mBottomBar.setTimeLapseMode();
                }
            }
        }
    }

    public void onEventMainThread(ResultMovieRecordUI result) {
        EventBus.getDefault().removeStickyEvent( result );

        if (mCurrMode == BottomBar.Mode.Video) {
            mIsRecording = result.isRecording;
            // Also forwards whether the indicator should show, so the video fragment can update
            // its display from this UI-driven state.
            EventBus.getDefault().postSticky(new NotifyMovieRecord(mIsRecording, result.isShowIndicator));
            mBottomBar.setTakingMode(mIsRecording);
        }
    }

    public void onEventMainThread(ResultMovieTimeLapseRecStatus result) {
        if( BottomBar.Mode.Video == mCurrMode ){
            mIsRecording = result.isRecording;
            if( result.isRecording ){
                mBottomBar.setTimeLapseMode();
            }else{
                mBottomBar.setTakingMode(false);
            }
            // This event is not removed from the sticky store here, and the notice is a plain post
            // rather than a sticky one.
            EventBus.getDefault().post(new NotifyMovieTimeLapseRecStatus(result.isRecording) );
        }
    }
}
