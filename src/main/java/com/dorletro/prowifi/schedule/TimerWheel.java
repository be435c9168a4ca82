/*
 * Runs registered tasks on one background thread about once a second. The static init creates the
 * single instance, and its constructor starts a one-thread scheduled executor. addTask and
 * removeTask change a concurrent queue that each tick reads. fini empties the queue and shuts the
 * executor down. Calls to addTask or removeTask before init or after fini are ignored.
 */
package com.dorletro.prowifi.schedule;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerWheel implements Runnable {
    private static TimerWheel sInstance;

    private ConcurrentLinkedQueue<TimerWheelTask> mTaskList;
    private ScheduledThreadPoolExecutor mExecutor;

    public static void init() {
        if (sInstance == null) {
            sInstance = new TimerWheel();
        }
    }

    public static void fini() {
        if (sInstance != null) {
            sInstance.recycle();
            sInstance = null;
        }
    }

    public static void addTask(TimerWheelTask task) {
        if (sInstance != null && task != null) {
            sInstance.mTaskList.add(task);
        }
    }

    public static void removeTask(TimerWheelTask task) {
        if (sInstance != null && task != null) {
            sInstance.mTaskList.remove(task);
        }
    }

    private TimerWheel() {
        mTaskList = new ConcurrentLinkedQueue<>();
        mExecutor = new ScheduledThreadPoolExecutor(1);
        // An initial delay of 0 runs the first tick at once. With a fixed delay, each tick starts
        // one second after the previous run ends, so slow tasks stretch the period.
        mExecutor.scheduleWithFixedDelay(this, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        if (!mTaskList.isEmpty()) {
            // Copying the queue into an array lets tasks be added or removed during the loop
            // without changing what this tick runs.
            TimerWheelTask[] arrTask = new TimerWheelTask[mTaskList.size()];
            mTaskList.toArray(arrTask);
            for (TimerWheelTask task : arrTask) {
                // A task that throws would end the schedule, so the error stays with that task.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("TimerWheel", String.format("Task failed: %s", e.getMessage()));
                }
            }
        }
    }

    private void recycle() {
        if (mTaskList != null) {
            mTaskList.clear();
            mTaskList = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }
}
