/*
 * Runs playback on its own thread: it opens an HTTP connection to the url, wraps the response body
 * in an MjpegInputStream and draws each decoded frame onto a SurfaceView until stopped or a read
 * fails. It registers as the surface holder's callback so that size changes refresh the cached
 * width and height used for scaling. stopPlay only clears a volatile flag that the loop checks
 * once per frame. releaseResource closes the stream and disconnects, running at the end of run and
 * again from recycle.
 */
package com.dravetra.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;

class MjpegThread extends Thread implements SurfaceHolder.Callback {
    private static final String TAG = "MjpegThread";

    private Context mContext;
    private SurfaceView mSurfaceView;
    /**
     * Kept after the view reference is cleared, so recycle can still remove the callback.
     */
    private final SurfaceHolder mSurfaceHolder;
    /**
     * Read from the view at construction, when it may still be zero before layout, and refreshed
     * in surfaceChanged.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    private Paint mPaint;

    private String mUrl;
    /**
     * Written by stopPlay and recycle on other threads and read by the loop, hence volatile.
     */
    private volatile boolean mIsPlaying;
    /**
     * Kept so releaseResource can disconnect it.
     */
    private HttpURLConnection mUrlConnection;
    private MjpegInputStream mMjpegInputStream;


    public MjpegThread(Context context, SurfaceView surfaceView, String url) {
        if (context == null) {
            throw new NullPointerException("Parameter 'context' cannot be null");
        }

        if (surfaceView == null) {
            throw new NullPointerException("Parameter 'surfaceView' cannot be null");
        }

        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            throw new InvalidParameterException("Parameter 'url' cannot be null or empty string, and should be a valid url ");
        }

        mContext = context;
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registers for surfaceChanged so the cached size follows later layouts.
        mSurfaceHolder.addCallback(this);

        mUrl = url;
        mIsPlaying = false;

        mSurfaceViewWidth = mSurfaceView.getWidth();
        mSurfaceViewHeight = mSurfaceView.getHeight();
    }


    @Override
    public void run() {
        // Null on any connection failure or non-200 status, which ends the thread without drawing.
        InputStream is = fetchUrlInput();

        if (is == null) {
            return;
        }

        try {
            mMjpegInputStream = MjpegInputStream.create(mContext, is);
        }
        catch (NullPointerException ex) {
            Log.e(TAG, String.format("Create MjpegInputStream failed. [%s]", ex.getMessage()));
            return;
        }

        mPaint = new Paint();

        mIsPlaying = true;

        // Display frames until playing is stopped or reading fails.
        while (mIsPlaying) {
            Canvas canvas = null;

            try {
                MjpegFrame frame = mMjpegInputStream.readJpegFrame();

                // Unsuccessful frames (no marker found, or data that does not decode) are skipped
                // and the loop reads again.
                if (frame.isSuccess()) {
                    // Until the surface has a size, decoded frames are dropped without drawing.
                    if (mSurfaceViewWidth > 0 && mSurfaceViewHeight > 0) {
                        if (frame.getFrame() != null) {
                            int bitmapWidth = frame.getFrame().getWidth();
                            int bitmapHeight = frame.getFrame().getHeight();
                            // Scale to fit the surface, keeping the aspect ratio, and center it.
                            double dstRatio = Math.min(mSurfaceViewWidth/(double)bitmapWidth, mSurfaceViewHeight/(double)bitmapHeight);
                            // Example: a 640x480 bitmap on a 1080x1920 surface gives ratio
                            // min(1.6875, 4.0) = 1.6875, so it is drawn 1080x810 with left 0 and
                            // top 555.
                            int dstWidth = (int)(bitmapWidth*dstRatio);
                            int dstHeight = (int)(bitmapHeight*dstRatio);
                            int leftPos = (mSurfaceViewWidth-dstWidth)/2;
                            int topPos = (mSurfaceViewHeight-dstHeight)/2;
                            Rect drawRect = new Rect(leftPos, topPos, leftPos+dstWidth, topPos+dstHeight);

                            if (mSurfaceHolder != null) {
                                synchronized (mSurfaceHolder) {
                                    // lockCanvas can return null when the surface is unavailable;
                                    // drawBitmap then throws, which the catch below turns into the
                                    // end of playback.
                                    canvas = mSurfaceHolder.lockCanvas();
                                    canvas.drawBitmap(frame.getFrame(), null, drawRect, mPaint);
                                    // The bitmap is freed right after drawing, while the canvas is
                                    // posted in finally.
                                    frame.recycle();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                Log.e(TAG, String.format("Read jpeg frame failed: %s", ex.getMessage()));
                break;
            } catch (Exception ex) {
                Log.e(TAG, String.format("Exception occurs: %s", ex.getMessage()));
                break;
            } finally {
                // Runs in finally so a locked canvas is posted even when drawing throws.
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        releaseResource();
    }


    /**
     * Keeps the connection in mUrlConnection for a later disconnect and returns its body only for
     * HTTP 200; any other status is logged and gives null.
     */
    private InputStream fetchUrlInput() {
        InputStream is = null;

        try {
            URL url = new URL(mUrl);

            mUrlConnection = (HttpURLConnection)url.openConnection();
            mUrlConnection.setDoInput(true);
            mUrlConnection.connect();

            int statusCode = mUrlConnection.getResponseCode();

            if (statusCode ==  HttpURLConnection.HTTP_OK) {
                is = mUrlConnection.getInputStream();
            }
            else {
                Log.e(TAG, String.format("Server return status code: %d", statusCode));
            }
        } catch (MalformedURLException ex) {
            Log.e(TAG, String.format("Url %s is a malformed url, error: %s", mUrl, ex.getMessage()));
        } catch (IOException ex) {
            // run returns without calling releaseResource when this method gives null, so a failed
            // connection is disconnected here.
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
                mUrlConnection = null;
            }

            Log.e(TAG, String.format("Connect http server failed: %s", ex.getMessage()));
        } catch (Exception ex) {
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
                mUrlConnection = null;
            }

            Log.e(TAG, String.format("Exception occurs: %s", ex.getMessage()));
        }

        return is;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Re-reads the size from the view instead of using the width and height arguments; skipped
        // once recycle has cleared the view.
        if (mSurfaceView != null) {
            mSurfaceViewWidth = mSurfaceView.getWidth();
            mSurfaceViewHeight = mSurfaceView.getHeight();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * Stop display jpeg frames
     */
    public void stopPlay() {
        // Takes effect at the next loop check; a read already blocked in readJpegFrame is not
        // interrupted.
        mIsPlaying = false;
    }


    /**
     * Synchronized because it runs both at the end of run on this thread and from recycle on the
     * caller's thread; the fields it nulls make a repeat call after a successful one do nothing.
     */
    private synchronized void releaseResource() {
        if (mMjpegInputStream != null) {
            try {
                mMjpegInputStream.close();
                mMjpegInputStream.recycle();
                mMjpegInputStream = null;
            }
            catch (IOException ioEx) {
                // Ignore it.
            } catch (NullPointerException ex) {
                // Ignore it.
            }
        }

        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
            mUrlConnection = null;
        }
    }


    /**
     * MjpegPlayer calls this right after stopPlay without waiting for the thread to end, so the
     * stream may be closed during a read; that read can then fail with IOException, which also
     * ends the loop.
     */
    public void recycle() {
        mIsPlaying = false;
        mSurfaceHolder.removeCallback(this);

        releaseResource();

        mContext = null;
        mSurfaceView = null;
        mPaint = null;
    }
}
