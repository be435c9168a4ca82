/*
 * Horizontal bar of five image buttons that turns taps into Mode events for one registered
 * listener. init inflates the layout and wires the buttons. setMode moves the active icon between
 * the Video and Photo buttons and records the current mode, and that mode decides what the shared
 * Take button reports. setTakingMode and setTimeLapseMode dim buttons and detach their click
 * handling, and setTakingMode(false) restores full opacity and handlers on all five.
 */
package com.dorletro.prowifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dorletro.prowifi.R;

/**
 * The bottom button bar.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * The bottom button bar item click handler interface definition.
     */
    public interface OnBottomBarItemClickListener {
        /**
         * Called when bottom button bar item click.
         *
         * @param type The bottom button bar item type.
         */
        void OnBottomBarItemClick(Mode type);
    }

    /**
     * The enumerate definition of bottom button bar mode.
     */
    public enum Mode {
        None,       // Keeping unchange
        Folder,     // Switch to media
        Setting,    // Switch to settings
        TakePhoto,  // Start/Stop a photo
        TakeVideo,  // start/Stop a movie
        Video,      // Switch to Video mode
        Photo,      // Switch to Photo mode
    }

    private ImageButton mBtnFolder;
    private ImageButton mBtnSetting;
    private ImageButton mBtnTake;
    private ImageButton mBtnVideo;
    private ImageButton mBtnPhoto;

    private OnBottomBarItemClickListener mListener;
    /**
     * Starts as None, so the Take button reports nothing until setMode picks Video or Photo; those
     * two are the only values ever stored after init.
     */
    private Mode mCurrMode;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCurrMode = Mode.None;

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.selector_bottombar_background);

        // Attaches the layout's children to this bar, so the findViewById calls below find them
        // among its descendants.
        inflate(getContext(), R.layout.layout_bottom_bar, this);

        mBtnFolder = findViewById(R.id.btnFolder);
        mBtnSetting = findViewById(R.id.btnSetting);
        mBtnTake = findViewById(R.id.btnTake);
        mBtnVideo = findViewById(R.id.btnVideo);
        mBtnPhoto = findViewById(R.id.btnPhoto);

        initButtons();
    }

    private void initButtons() {
        // In the layout editor preview, Glide loading and click wiring are skipped, so the preview
        // shows only the inflated layout.
        if (!this.isInEditMode()) {
            Glide.with(this.getContext()).load(R.drawable.btn_folder).fitCenter().into(mBtnFolder);
            Glide.with(this.getContext()).load(R.drawable.btn_setting).fitCenter().into(mBtnSetting);
            Glide.with(this.getContext()).load(R.drawable.btn_record).fitCenter().into(mBtnTake);
            Glide.with(this.getContext()).load(R.drawable.btn_video_deactive).fitCenter().into(mBtnVideo);
            Glide.with(this.getContext()).load(R.drawable.btn_camera_deactive).fitCenter().into(mBtnPhoto);

            mBtnFolder.setOnClickListener(this);
            mBtnSetting.setOnClickListener(this);
            mBtnTake.setOnClickListener(this);
            mBtnVideo.setOnClickListener(this);
            mBtnPhoto.setOnClickListener(this);
        }
    }

    /**
     * Set bottom bar button item click handler.
     *
     * @param listener Click handler.
     */
    public void setOnItemClickListener(OnBottomBarItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Set bottom bar mode button state.
     *
     * @param mode Mode.
     */
    public void setMode(Mode mode) {
        // The previously active button is reset first, so at most one of Video and Photo shows its
        // active icon. Any mode other than Video or Photo still triggers this reset but leaves
        // mCurrMode unchanged.
        deactivePrevious();

        switch (mode) {
            case Video:
                mCurrMode = Mode.Video;
                Glide.with(this.getContext()).load(R.drawable.btn_video_active).dontAnimate().fitCenter().into(mBtnVideo);
                // The Take button records in Video mode and takes a snapshot in Photo mode, so its
                // icon follows the mode.
                Glide.with(this.getContext()).load(R.drawable.btn_record).dontAnimate().fitCenter().into(mBtnTake);
                break;
            case Photo:
                mCurrMode = Mode.Photo;
                Glide.with(this.getContext()).load(R.drawable.btn_camera_active).dontAnimate().fitCenter().into(mBtnPhoto);
                Glide.with(this.getContext()).load(R.drawable.icon_snapshot).dontAnimate().fitCenter().into(mBtnTake);
                break;
        }
    }

    /**
     * Set to taking video/photo mode.
     *
     * @param isRecording Whether the device is recording.
     */
    public void setTakingMode(boolean isRecording) {
        // While recording, Folder, Setting, Photo and Video drop to 40% opacity and lose their
        // click handler, so taps on them do nothing. Take stays fully opaque and clickable, so the
        // same button can end the recording.
        mBtnFolder.setAlpha(isRecording ? 0.4f : 1f);
        mBtnFolder.setOnClickListener(isRecording ? null : this);

        mBtnSetting.setAlpha(isRecording ? 0.4f : 1f);
        mBtnSetting.setOnClickListener(isRecording ? null : this);

        mBtnTake.setAlpha(1f);
        mBtnTake.setOnClickListener(this);

        mBtnPhoto.setAlpha(isRecording ? 0.4f : 1f);
        mBtnPhoto.setOnClickListener(isRecording ? null : this);

        mBtnVideo.setAlpha(isRecording ? 0.4f : 1f);
        mBtnVideo.setOnClickListener(isRecording ? null : this);
    }

    /**
     * Dim and disable all buttons for time-lapse mode.
     */
    public void setTimeLapseMode() {
        // All five buttons, Take included, are dimmed and unclickable here. A later
        // setTakingMode(false) gives every button full opacity and its click handler back.
        mBtnFolder.setAlpha(0.4f);
        mBtnFolder.setOnClickListener(null);

        mBtnSetting.setAlpha(0.4f);
        mBtnSetting.setOnClickListener(null);

        mBtnTake.setAlpha(0.4f);
        mBtnTake.setOnClickListener(null);

        mBtnPhoto.setAlpha(0.4f);
        mBtnPhoto.setOnClickListener(null);

        mBtnVideo.setAlpha(0.4f);
        mBtnVideo.setOnClickListener(null);
    }

    private void deactivePrevious() {
        // Only Video and Photo have active icons, so every other current mode needs no reset.
        switch (mCurrMode) {
            case Video:
                Glide.with(this.getContext()).load(R.drawable.btn_video_deactive).fitCenter().into(mBtnVideo);
                break;
            case Photo:
                Glide.with(this.getContext()).load(R.drawable.btn_camera_deactive).fitCenter().into(mBtnPhoto);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the five fields. A Take tap while mCurrMode is
        // still None sends no event.
        if (v instanceof ImageButton) {
            if (v.equals(mBtnFolder)) {
                triggerEvent(Mode.Folder);
            } else if (v.equals(mBtnSetting)) {
                triggerEvent(Mode.Setting);
            } else if (v.equals(mBtnTake)) {
                if (mCurrMode == Mode.Video) {
                    triggerEvent(Mode.TakeVideo);
                } else if (mCurrMode == Mode.Photo) {
                    triggerEvent(Mode.TakePhoto);
                }
            } else if (v.equals(mBtnVideo)) {
                // The listener is told before the icons change, so during the callback mCurrMode
                // still holds the previous mode.
                triggerEvent(Mode.Video);
                setMode(Mode.Video);
            } else if (v.equals(mBtnPhoto)) {
                triggerEvent(Mode.Photo);
                setMode(Mode.Photo);
            }
        }
    }

    private void triggerEvent(Mode type) {
        // Clicks before setOnItemClickListener is called are dropped without notice.
        if (mListener != null)
            mListener.OnBottomBarItemClick(type);
    }
}
