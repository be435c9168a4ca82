/*
 * Validates its arguments and drives playback by owning at most one MjpegThread. play builds that
 * thread from the current context, surface and url the first time it is needed; stop and setUrl
 * stop and discard it, so the next play creates a fresh thread using the latest url. recycle does
 * the same and then clears the context and view references.
 */
package com.dravetra.player;

import android.content.Context;
import android.view.SurfaceView;
import android.webkit.URLUtil;

import java.security.InvalidParameterException;

public class MjpegPlayer {
    private Context mContext;
    private SurfaceView mSurfaceView;
    private String mUrl;

    private MjpegThread mThread;


    public MjpegPlayer(Context context, SurfaceView surfaceView) {
        this(context, surfaceView, null);
    }

    public MjpegPlayer(Context context, SurfaceView surfaceView, String url) {
        if (context == null) {
            throw new NullPointerException("Parameter 'context' cannot be null");
        }

        if (surfaceView == null) {
            throw new NullPointerException("Parameter 'surfaceView' cannot be null");
        }

        if (url != null) {
            if (!URLUtil.isValidUrl(url)) {
                throw new InvalidParameterException("Parameter 'url' should be a valid url string");
            }
        }

        mContext = context;
        mSurfaceView = surfaceView;
        mUrl = url;
    }


    /**
     * MjpegThread rejects a null url, so play throws until a valid url is set. A second play
     * without stop calls start on the same thread, which Thread rejects with
     * IllegalThreadStateException.
     */
    public void play() {
        if (mThread == null) {
            mThread = new MjpegThread(mContext, mSurfaceView, mUrl);
        }

        mThread.start();
    }


    public void stop() {
        if (mThread != null) {
            mThread.stopPlay();
            mThread.recycle();

            mThread = null;
        }
    }


    /**
     * Returns true only when a valid non-null url was stored. An invalid url leaves playback and
     * the url untouched, while null stops playback but keeps the old url.
     */
    public boolean setUrl(String url) {
        boolean bret = false;

        if (url != null && !URLUtil.isValidUrl(url)) {
            // Keep the old url.
        }
        else {
            stop();

            if (url != null) {
                mUrl = url;
                bret = true;
            }
        }

        return bret;
    }


    public void recycle() {
        if (mThread != null) {
            mThread.stopPlay();
            mThread.recycle();

            mThread = null;
        }

        mContext = null;
        mSurfaceView = null;
    }
}
