/*
 * Shows one image or video, chosen by a "type" and a "uri" taken from the launching intent or from
 * saved state, and finishes when either is empty or the type is neither. Images load through Glide
 * into a zoomable view. Video plays in a MediaPlayer bound to the SurfaceView's holder, and while
 * it plays a TimerWheel task posts the position on EventBus, which onEventMainThread turns into
 * progress-bar updates. The player is released in onPause, which keeps the position if it was
 * playing, and is rebuilt from onResume or surfaceCreated; once prepared it seeks back to that
 * position.
 */
package com.dorletro.prowifi;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorletro.prowifi.notifier.NotifyVideoPlayPos;
import com.dorletro.prowifi.schedule.TimerWheel;
import com.dorletro.prowifi.schedule.TimerWheelTask;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.IOException;

public class PlaybackActivity extends Activity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "PlaybackActivity";
    private ImageButton mImgBtnBack;
    private String mType;
    private String mUri;
    private FrameLayout mRootFrame;
    private LinearLayout mVideoPane;
    private SurfaceView mPlaybackVideo;
    private MediaPlayer mMediaPlayer;
    private ProgressBar mVideoProgress;
    private ImageViewTouch mPlaybackImage;
    /**
     * Playback position in milliseconds. It is set only when a playing player is stopped, is
     * carried through saved state, and 0 means start from the beginning.
     */
    private int mCurrPosition;
    /**
     * Created in onPrepared and removed from the wheel in onCompletion.
     */
    private TimerWheelTask mTaskVideoPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        mRootFrame = (FrameLayout) findViewById(R.id.rootFrame);
        mVideoPane = (LinearLayout) findViewById(R.id.videoPane);
        mPlaybackVideo = (SurfaceView) findViewById(R.id.playbackVideo);
        mVideoProgress = (ProgressBar) findViewById(R.id.videoProgressBar);
        mPlaybackImage = (ImageViewTouch) findViewById(R.id.playbackImage);
        ActionBar ab = getActionBar();
        if (ab != null) {
            // The back button lives in the action bar's custom view, so it is wired only when an
            // action bar exists.
            mImgBtnBack = (ImageButton) ab.getCustomView().findViewById(R.id.btnBack);
            mImgBtnBack.setOnClickListener(this);
            Glide.with(this)
                    .load(R.drawable.icon_back)
                    .dontAnimate()
                    .fitCenter()
                    .into(mImgBtnBack);
        }
        // A fresh launch reads the intent; a recreated activity reads the same keys that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            mType = getIntent().getStringExtra("type");
            mUri = getIntent().getStringExtra("uri");
            mCurrPosition = 0;
        } else {
            mType = savedInstanceState.getString("type");
            mUri = savedInstanceState.getString("uri");
            mCurrPosition = savedInstanceState.getInt("position", 0);
        }
        // Both values are required, and the return keeps init from running with a null type.
        if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mUri)) {
            finish();
            return;
        }
        init();
    }

    private void init() {
        // Matching ignores case, so "Image" or "VIDEO" are accepted; any other type finishes the
        // activity.
        if (mType.equalsIgnoreCase("image")) {
            Glide.with(this)
                    .load(mUri)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mPlaybackImage.setImageBitmap(resource);
                            mPlaybackImage.setVisibility(View.VISIBLE);
                        }
                    });
        } else if (mType.equalsIgnoreCase("video")) {
            mVideoPane.setVisibility(View.VISIBLE);
            // The player is not built here because setDisplay needs the surface, which
            // surfaceCreated reports.
            mPlaybackVideo.getHolder().addCallback(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", mType);
        outState.putString("uri", mUri);
        outState.putInt("position", mCurrPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A surface that outlived the pause gets no new surfaceCreated, so the player is built here.
        if ("video".equalsIgnoreCase(mType) && mPlaybackVideo.getHolder().getSurface().isValid()) {
            initMediaPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // releaseMediaPlayer() sets mMediaPlayer to null and the tick task reads it, so the timer is
        // finished first. The picture stays until onDestroy.
        TimerWheel.fini();
        releaseMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    private void initMediaPlayer() {
        // The null check lets both onResume and surfaceCreated call this without creating a second
        // player.
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(mPlaybackVideo.getHolder());
                mMediaPlayer.setDataSource(mUri);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                // Returns at once; playback starts in onPrepared. An IOException from
                // setDataSource releases the half-built player instead.
                mMediaPlayer.prepareAsync();
            } catch (IOException ex) {
                Log.e(TAG, String.format("Init media player failed: %s",
                        ex.getMessage()));
                releaseMediaPlayer();
            }
        }

    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // A player that was never prepared or has already completed leaves mCurrPosition
            // unchanged.
            if (mMediaPlayer.isPlaying()) {
                mCurrPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Runs from both the back button and onDestroy, so it may run twice; the recycled and null
     * checks make the second call do nothing.
     */
    private void release() {

        if (mPlaybackImage != null) {
            Drawable drawable = mPlaybackImage.getDrawable();
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mPlaybackImage.setImageBitmap(null);
        }
        releaseMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.equals(mImgBtnBack)) {
            release();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initMediaPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The max is the duration in milliseconds, the same unit as the posted positions, so the
        // bar fills in proportion to time played.
        mVideoProgress.setMax(mp.getDuration());
        // The tick reads the mMediaPlayer field rather than mp, which is why onPause finishes the
        // timer before the field is set to null.
        mTaskVideoPos = new TimerWheelTask(1, new Runnable() {
            @Override
            public void run() {
                int currPos = mMediaPlayer.getCurrentPosition();
                EventBus.getDefault().post(new NotifyVideoPlayPos(currPos));
            }
        });
        // The wheel is initialised before the task is added to it.
        TimerWheel.init();
        TimerWheel.addTask(mTaskVideoPos);
        mMediaPlayer.start();
        // The seek happens after start, and only when a position was saved, so a fresh launch
        // plays from 0.
        if (mCurrPosition > 0) {
            mMediaPlayer.seekTo(mCurrPosition);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero dimension means the size is not yet known; returning early also avoids dividing
        // by zero.
        if (width == 0 || height == 0) {
            return;
        }
        int frameWidth = mRootFrame.getWidth();
        int frameHeight = mRootFrame.getHeight();
        // Scale the video to fit inside the root frame, keeping its aspect ratio
        double ratio = Math.min((double) frameWidth / width, (double) frameHeight / height);
        // For example, a 1080x1920 frame and a 1280x720 video give ratios 0.84375 and about 2.67.
        // The smaller ratio wins, giving 1080x607, with 607.5 truncated.
        int destWidth = (int) (width * ratio);
        int destHeight = (int) (height * ratio);
        mVideoPane.getLayoutParams().width = destWidth;
        // The pane also holds the progress bar, so its height is the bar's height plus the scaled
        // video height.
        mVideoPane.getLayoutParams().height = mVideoProgress.getHeight() + destHeight;
        mPlaybackVideo.getHolder().setFixedSize(destWidth, destHeight);
        mVideoProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the position ticks, then sets the bar to the full duration, because the last tick
        // may have been posted before the end.
        TimerWheel.removeTask(mTaskVideoPos);
        TimerWheel.fini();
        mVideoProgress.setProgress(mMediaPlayer.getDuration());
    }

    /**
     * EventBus delivers these on the main thread, and only between onResume's register and
     * onPause's unregister.
     */
    public void onEventMainThread(NotifyVideoPlayPos notify) {
        mVideoProgress.setProgress(notify.pos);
    }
}
