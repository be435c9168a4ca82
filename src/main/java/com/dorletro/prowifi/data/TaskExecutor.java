/*
 * Provides one lazily created thread pool that every task's exec submits to. recycle shuts it down
 * and drops the instance, so the next instance() call builds a new pool.
 */
package com.dorletro.prowifi.data;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor sInstance;

    private static final int KEEP_ALIVE_TIME = 2;

    private BlockingQueue<Runnable> mTaskQueue = new LinkedBlockingDeque<Runnable>();
    private ThreadPoolExecutor mExecutor;

    public static TaskExecutor instance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }

        return sInstance;
    }

    private TaskExecutor() {
        int deviceCores = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are both the processor count and the queue is unbounded. The pool
        // never grows past one thread per core, and extra tasks wait their turn in order.
        mExecutor = new ThreadPoolExecutor(
                deviceCores,
                deviceCores,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                mTaskQueue
        );
    }

    public void exec(Runnable task) {
        if (mExecutor != null) {
            mExecutor.execute(task);
        }
    }

    /**
     * Running tasks finish, but tasks still waiting in the queue are dropped by clear.
     */
    public static void recycle() {
        if (sInstance != null) {
            if (sInstance.mExecutor != null) {
                sInstance.mExecutor.shutdown();
                sInstance.mExecutor = null;
            }

            if (sInstance.mTaskQueue !=null) {
                sInstance.mTaskQueue.clear();
                sInstance.mTaskQueue = null;
            }

            sInstance = null;
        }
    }
}
