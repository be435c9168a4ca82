/*
 * Asks the device for an image with command 2018 through Glide and blocks the worker thread until
 * that request finishes. Nothing is published: no event, no postError. Success or failure shows
 * only in the log.
 */
package com.dorletro.prowifi.data.tasks.movie;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.core.NCallApp;
import com.dorletro.prowifi.data.tasks.TaskBase;

public class TaskMovieFetchPic extends TaskBase {
    private static final String TAG = "MovieFetchPic";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2018";

    @Override
    protected void release() {
    }

    @Override
    protected int getCmdId() {
        return 2018;
    }

    @Override
    protected void doWork() {
        try {
            // into(400, 400) sizes the decode target at 400 by 400 pixels, and get() blocks until
            // the bitmap is ready or the load throws.
            FutureTarget<Bitmap> target = Glide.with(NCallApp.instance()).load(URL).asBitmap().into(400, 400);
            target.get();
            // The bitmap is not kept, so it goes back to Glide, which still owns it, right away.
            Glide.clear(target);
        } catch (Exception e) {
            // A failed or interrupted get() ends up here and is only printed.
            e.printStackTrace();
        }
    }
}
