package com.dorletro.prowifi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's side of a SurfaceView. Robolectric's holder hands out no canvas and never creates the
 * surface; this one draws into a bitmap, counts the frames posted, and creates the surface when
 * asked, as the system would once the view is on screen.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static Holder of(SurfaceView view) {
        return ((HostSurfaceView) Shadow.extract(view)).holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        public final AtomicInteger posted = new AtomicInteger();
        private final Bitmap mBitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        private volatile Surface mSurface = new Surface();

        Holder() {
            mSurface.release();
        }

        /** Not valid until created; it stays while the activity is only paused. */
        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(mBitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted.incrementAndGet();
        }

        /** Creates the surface and gives it a size, as the system does for a view on screen. */
        public void create(int width, int height) {
            mSurface = new Surface();
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }
    }
}
