/*
 * Plays the RTSP stream at AppSettings.NCALL_VIDEO_LIVE_RTSP with a MediaPlayer on a SurfaceView
 * that is created at runtime inside mVideoFrame. It also shows disk space, remaining recording
 * time, battery level and elapsed recording time. Each of these values comes from a TimerWheel
 * task whose result returns as an EventBus event. Recording notifications flip mIsRecording, which
 * starts or stops the elapsed-time polling and restarts the stream. When time-lapse is enabled and
 * the activity is recording, the player and surface are torn down, and they are rebuilt when that
 * recording ends. The SurfaceHolder callback, onResume and the event handlers share the player,
 * surface and task fields.
 */
package com.dorletro.prowifi.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorletro.prowifi.MainActivity;
import com.dorletro.prowifi.R;
import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieMaxRecTime;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieRecordingTime;
import com.dorletro.prowifi.data.tasks.setup.TaskDiskFreeSpace;
import com.dorletro.prowifi.data.tasks.setup.TaskGetBatteryLevel;
import com.dorletro.prowifi.data.xml.movie.ResultMovieMaxRecTime;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecordingTime;
import com.dorletro.prowifi.data.xml.setup.ResultDiskFreeSpace;
import com.dorletro.prowifi.data.xml.setup.ResultGetBatteryLevel;
import com.dorletro.prowifi.data.xml.setup.ResultVideoContinuePlay;
import com.dorletro.prowifi.notifier.NotifyMovieRecord;
import com.dorletro.prowifi.notifier.NotifyMovieTimeLapseRecStatus;
import com.dorletro.prowifi.schedule.TimerWheel;
import com.dorletro.prowifi.schedule.TimerWheelTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class VideoFragment extends Fragment implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        View.OnClickListener {

    private static final String TAG = "VideoFragment";

    // Property
    private FrameLayout mRootFrame;
    /**
     * Holds the SurfaceView at index 0; onVideoSizeChanged shrinks it to the fitted video size,
     * and the time-lapse handler restores it to MATCH_PARENT.
     */
    private FrameLayout mVideoFrame;
    private TextView mTxtRemainDiskSpace;
    private TextView mTxtRemainTime;
    private ImageView mImgBattery;
    private TextView mTxtRecordingTime;
    private ProgressBar mVideoIndicator;
    private TextView mTxtTimeLapseRecWarning;

    private TimerWheelTask mSDFreeSpaceTask;
    private TimerWheelTask mMovieMaxRecordTimeTask;
    /**
     * Unlike the other three tasks, this one is created in showRecordingTime and its reference
     * survives removeTimerWheelTask, so addTimerWheelTask can put the same task back on resume
     * while a recording continues.
     */
    private TimerWheelTask mRecordingTimeTask;
    private TimerWheelTask mBatteryLevelTask;

    // Video playback
    private MediaPlayer mMediaPlayer;
    /**
     * Set and cleared together with mSurfaceView; onResume reads its surface, so createSurfaceView
     * must run before that check.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * Holds the last recording state reported by NotifyMovieRecord or
     * NotifyMovieTimeLapseRecStatus; both handlers act only when a notification changes it.
     */
    private volatile boolean mIsRecording = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mRootFrame = (FrameLayout) rootView.findViewById(R.id.rootFrame);
        mVideoFrame = (FrameLayout) rootView.findViewById(R.id.videoFrame);

        mTxtRemainDiskSpace = (TextView) rootView.findViewById(R.id.txtRemainDiskSpace);
        mTxtRemainTime = (TextView) rootView.findViewById(R.id.txtRemainTime);

        mImgBattery = (ImageView) rootView.findViewById(R.id.imgBattery);

        mTxtRecordingTime = (TextView) rootView.findViewById(R.id.txtRecordingTime);
        mVideoIndicator = (ProgressBar) rootView.findViewById(R.id.videoIndicator);

        mTxtTimeLapseRecWarning = (TextView) rootView.findViewById(R.id.txtTimeLapseWarning);

        ImageView imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
        Glide.with(this).load(R.drawable.logo).fitCenter().into(imgLogo);

        ImageView imgSdCard = (ImageView) rootView.findViewById(R.id.imgSdCard);
        Glide.with(this).load(R.drawable.icon_sdcard).fitCenter().into(imgSdCard);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration hands over the latest sticky event of each subscribed type at once,
        // so a status posted while the fragment was paused is still received.
        EventBus.getDefault().registerSticky(this);

        this.addTimerWheelTask();

        // Live preview runs unless time-lapse is enabled and the activity is recording; with
        // time-lapse on and recording under way, neither the surface nor the player is created.
        if(!DeviceConfig.instance().isEnableTimeLapse() || !isMainActivityRecording()) {
            mVideoIndicator.setVisibility(View.VISIBLE);
            this.createSurfaceView();
            // A surface that outlived the pause gets no new surfaceCreated, so the player is built
            // here.
            if(mSurfaceHolder.getSurface().isValid()) {
                this.initMediaPlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // The SurfaceView stays attached. When its surface is created again, surfaceCreated builds
        // a new player; when it was kept, onResume does.
        this.releaseMediaPlayer();
        this.removeTimerWheelTask();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the stream is rebuilt by reset on the same player and surface;
        // resetMediaPlayer does nothing when no player exists.
        if(!DeviceConfig.instance().isEnableTimeLapse() || !isMainActivityRecording()) {
            this.resetMediaPlayer();
        }
    }

    /*S : Timer checker*/
    private void addTimerWheelTask(){
        // Each polling task is created and added only when its field is null, so repeated calls
        // schedule no duplicates.
        if(mSDFreeSpaceTask == null) {
            mSDFreeSpaceTask = new TimerWheelTask(30, new Runnable() {
                @Override
                public void run() {
                    new TaskDiskFreeSpace().exec();
                }
            });
            TimerWheel.addTask(mSDFreeSpaceTask);
        }

        if(mMovieMaxRecordTimeTask == null) {
            mMovieMaxRecordTimeTask = new TimerWheelTask(30, new Runnable() {
                @Override
                public void run() {
                    new TaskMovieMaxRecTime().exec();
                }
            });
            TimerWheel.addTask(mMovieMaxRecordTimeTask);
        }

        if(mBatteryLevelTask == null) {
            mBatteryLevelTask = new TimerWheelTask(120, new Runnable() {
                @Override
                public void run() {
                    new TaskGetBatteryLevel().exec();
                }
            });
            TimerWheel.addTask(mBatteryLevelTask);
        }

        // A recording still under way gets its recording-time task back, once.
        if(mIsRecording) {
            TimerWheel.removeTask(mRecordingTimeTask);
            TimerWheel.addTask(mRecordingTimeTask);
        }
    }

    private void removeTimerWheelTask(){
        TimerWheel.removeTask(mSDFreeSpaceTask);
        TimerWheel.removeTask(mMovieMaxRecordTimeTask);
        TimerWheel.removeTask(mBatteryLevelTask);
        TimerWheel.removeTask(mRecordingTimeTask);
        // Cleared so that the next addTimerWheelTask builds them again.
        mSDFreeSpaceTask = mMovieMaxRecordTimeTask = mBatteryLevelTask = null;
    }
    /*E : Timer checker*/

    /*S : Video playback*/
    private void createSurfaceView(){
        // Guarded so a second call adds no second view; the callback registered here makes
        // surfaceCreated start the player once the surface is ready.
        if(mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getActivity());
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frameParams.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(frameParams);
            // Index 0 places the video below any other children of mVideoFrame.
            mVideoFrame.addView(mSurfaceView, 0);
        }
    }

    private void initMediaPlayer(){
        // Does nothing when a player already exists, so surfaceCreated and onResume can both call
        // it without building two players.
        if(mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setDataSource(AppSettings.NCALL_VIDEO_LIVE_RTSP);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);

                // Preparation is asynchronous; onPrepared starts playback when the stream is
                // ready.
                mMediaPlayer.prepareAsync();
            } catch (IOException ex){
                Log.e(TAG, String.format("Init media player failed: %s", ex.getMessage()));

                // On a failed data source the half-built player is released and nulled, so a later
                // call can try again.
                this.releaseMediaPlayer();
            }
        }
    }

    private void resetMediaPlayer(){
        // The player only exists once the surface has been created
        if(mMediaPlayer == null){
            return;
        }
        // reset returns the player to its idle state, so the data source and stream type are set
        // again before preparing.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(AppSettings.NCALL_VIDEO_LIVE_RTSP);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.prepareAsync();
        } catch (IOException ex){
            Log.e(TAG, String.format("Init media player failed: %s", ex.getMessage()));
        }
    }

    /**
     * The player is released before the holder and view are dropped; with the view field null, a
     * later createSurfaceView builds a new view and callback.
     */
    private void releaseSurfaceView(){
        this.releaseMediaPlayer();
        mSurfaceHolder = null;
        mVideoFrame.removeView(mSurfaceView);
        mSurfaceView = null;
    }

    private void releaseMediaPlayer(){
        if(mMediaPlayer != null){
            // stop is called only while the player is playing; release alone frees a player in any
            // other state.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, including after it was destroyed; initMediaPlayer
        // ignores the call if a player already exists.
        this.initMediaPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mp != null){
            mp.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height is skipped because it would give an infinite scale.
        if(width != 0 && height != 0) {
            int frameWidth = mRootFrame.getWidth();
            int frameHeight = mRootFrame.getHeight();

            // Fits the video inside the root frame while keeping its aspect ratio: a 640x480 video
            // in a 1920x1080 frame gives min(3.0, 2.25) = 2.25, which is 1440x1080.
            double scale = Math.min((double) frameWidth / width, (double) frameHeight / height);

            int videoWidth = (int) (width * scale);
            int videoHeight = (int) (height * scale);

            mVideoFrame.getLayoutParams().width = videoWidth;
            mVideoFrame.getLayoutParams().height = videoHeight;

            if (mSurfaceHolder != null){
                mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
            // The loading indicator stays until the first video frame is rendered.
            mVideoIndicator.setVisibility(View.GONE);
        }
        // Returning false reports that the info was not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call its completion listener; none is set here, so
        // errors cause no further action.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
    /*E : Video playback*/

    /*S : Battery level*/
    private void setBatteryLevel(int nLevel){
        // Uses the same mapping as the photo preview: 0 to 3 each have an icon, 5 is recharging,
        // and any other value shows icon_battery_4.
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
        Glide.with(this).load(nResId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter().into(mImgBattery);
    }
    /*E : Battery level*/

    /*S : Recording time*/
    private void showRecordingTime(boolean isRecording){
        if(isRecording){
            // Each start creates a new task and overwrites the field, so only the most recently
            // created task can be removed later.
            mRecordingTimeTask = new TimerWheelTask(1, new Runnable() {
                @Override
                public void run() {
                    new TaskMovieRecordingTime().exec();
                }
            });
            TimerWheel.addTask(mRecordingTimeTask);
            // The placeholder text stays until the first ResultMovieRecordingTime arrives.
            mTxtRecordingTime.setText(this.getString(R.string.video_text_default_remain_time));
            mTxtRecordingTime.setVisibility(View.VISIBLE);
        } else{
            TimerWheel.removeTask(mRecordingTimeTask);
            mTxtRecordingTime.setVisibility(View.GONE);
        }
    }

    private boolean isMainActivityRecording(){
        // The cast requires MainActivity as the host; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) this.getActivity();
        return activity.isNowRecording();
    }
    /*E : Recording time*/

    /*S : Event*/
    public void onEventMainThread(ResultVideoContinuePlay result){
        // A continue-play result restarts the stream on the existing player; if there is none, it
        // creates the surface so that surfaceCreated can build one.
        if(result.isSuccess() && (!DeviceConfig.instance().isEnableTimeLapse() || !isMainActivityRecording())){
            if(mMediaPlayer != null) {
                this.resetMediaPlayer();
            } else{
                mVideoIndicator.setVisibility(View.VISIBLE);
                this.createSurfaceView();
            }
        }
    }

    public void onEventMainThread(ResultDiskFreeSpace result){
        if(result.isSuccess()){
            mTxtRemainDiskSpace.setText(result.getHumanReadableSize());
        }
    }

    public void onEventMainThread(ResultMovieMaxRecTime result){
        if(result.isSuccess()){
            mTxtRemainTime.setText(result.getFormattedTime());
        }
    }

    public void onEventMainThread(ResultGetBatteryLevel result){
        if(result.isSuccess()){
            setBatteryLevel(result.getBatteryLevel());
        }
    }

    public void onEventMainThread(ResultMovieRecordingTime result){
        // There is no success check here, so every result's formatted time is shown.
        mTxtRecordingTime.setText(result.getFormattedTime());
    }

    public void onEventMainThread(NotifyMovieRecord notify){
        // Acts only on a change of state, so repeated notifications with the same value neither
        // stack recording-time tasks nor restart the stream.
        if(mIsRecording != notify.isRecording){
            mIsRecording = notify.isRecording;
            this.showRecordingTime(mIsRecording);
            if(notify.isShowIndicator) {
                mVideoIndicator.setVisibility(View.VISIBLE);
            }
            // Restarts the stream whenever recording starts or stops.
            this.resetMediaPlayer();
        }
    }

    public void onEventMainThread(NotifyMovieTimeLapseRecStatus notify){
        // The sticky event is consumed so that the next sticky registration in onResume does not
        // replay it.
        EventBus.getDefault().removeStickyEvent(notify);

        if(mIsRecording != notify.isRecording) {
            mIsRecording = notify.isRecording;
            this.showRecordingTime(mIsRecording);
            mTxtTimeLapseRecWarning.setVisibility(mIsRecording ? View.VISIBLE : View.GONE);

            // When the activity is not recording, the preview is rebuilt. Otherwise the player and
            // surface are released and the frame returns to full size, because onVideoSizeChanged
            // may have shrunk it.
            if (!this.isMainActivityRecording()) {
                mVideoIndicator.setVisibility(View.VISIBLE);
                this.createSurfaceView();
            } else{
                mVideoIndicator.setVisibility(View.GONE);
                this.releaseSurfaceView();
                mVideoFrame.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                mVideoFrame.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }
    /*E : Event*/
}
