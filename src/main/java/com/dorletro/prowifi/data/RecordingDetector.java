/*
 * Turns device pushes into recording and capture flags and into sticky EventBus events. Recording
 * stays true through a timeout that each cmd 2020 push restarts. Capture follows cmd 1013 pushes
 * and explicit calls.
 */
package com.dorletro.prowifi.data;

import android.os.Handler;
import android.os.Looper;

import com.dorletro.prowifi.data.xml.movie.ResultMovieRecordUI;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoIsCapturing;
import com.dorletro.prowifi.data.xml.setup.ResultNotifyStatus;

import de.greenrobot.event.EventBus;

/**
 * 根据行车记录仪推送的 cmd=2020 消息判断是否正在录制视频：
 * 收到该消息即视为正在录像，若 2 秒内没有再次收到，则视为录像已结束。
 */
public class RecordingDetector {
    /**
     * Timeouts run on the main thread, while the notify methods are called from the socket reader
     * thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private static Runnable sTask;
    private static boolean sIsRecording = false;
    private static boolean sIsCapturing = false;

    public static void onStatus(ResultNotifyStatus rns) {
        if (rns.getCmd() != 2020) {
            return;
        }

        // Cancelling the pending timeout before posting a new one means the flag drops 2000 ms
        // after the last push, not the first.
        if (sTask != null) {
            sHandler.removeCallbacks(sTask);
            sTask = null;
        }

        // Posted only on the change from not recording to recording, so repeated pushes do not
        // post the event again.
        if (!sIsRecording) {
            EventBus.getDefault().postSticky(new ResultMovieRecordUI(true, false));
        }

        sIsRecording = true;
        sHandler.postDelayed(sTask = new Runnable() {
            @Override
            public void run() {
                sIsRecording = false;
            }
        }, 2000);
    }

    public static void onCaptureStatus(ResultNotifyStatus rns) {
        if (rns.getCmd() != 1013) {
            return;
        }

        if (!sIsRecording) {
            EventBus.getDefault().postSticky(new ResultPhotoIsCapturing(true));
        }

        sIsCapturing = true;
    }

    public static void onCaptureStatus(boolean isCapturing) {
        sIsCapturing = isCapturing;
        EventBus.getDefault().postSticky(new ResultPhotoIsCapturing(sIsCapturing));
    }

    public static boolean isRecording() {
        return sIsRecording;
    }

    public static boolean isCapturing() {
        return sIsCapturing;
    }
}
