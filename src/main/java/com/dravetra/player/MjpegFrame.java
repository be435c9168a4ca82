/*
 * Holds one decoded frame bitmap and a success flag that is true only when a non-null bitmap was
 * given. recycle frees the bitmap and drops it, so getFrame then returns null while isSuccess
 * keeps its value.
 */
package com.dravetra.player;

import android.graphics.Bitmap;

class MjpegFrame {
    private boolean mSuccess;
    private Bitmap mFrame;


    public MjpegFrame() {
        init(false, null);
    }

    public MjpegFrame(Bitmap frame) {
        if (frame != null) {
            init(true, frame);
        } else {
            init(false, null);
        }
    }


    private void init(boolean success, Bitmap frame) {
        mSuccess = success;
        mFrame = frame;
    }


    public boolean isSuccess() {
        return mSuccess;
    }

    public Bitmap getFrame() {
        return mFrame;
    }


    /**
     * Safe to call repeatedly: a bitmap that is already recycled is not recycled again, and once
     * the field is null the method does nothing.
     */
    public void recycle() {
        if (mFrame != null) {
            if (!mFrame.isRecycled()) {
                mFrame.recycle();
            }

            mFrame = null;
        }
    }
}
