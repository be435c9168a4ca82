package com.dorletro.prowifi.schedule;

/**
 * This class irepresent the abstract job.
 */
public class TimerWheelTask {
    private int mExecSeconds;
    private Runnable mTask;
    private int mCounter;

    /**
     * Construct the job object.
     *
     * @param _execSeconds The job execute interval time.
     * @param _job         The job.
     */
    public TimerWheelTask(int _execSeconds, Runnable _job) {
        if (_execSeconds <= 0) {
            throw new IllegalArgumentException("Parameter 'execSeconds' should be greater than 0");
        }
        if (_job == null) {
            throw new NullPointerException("Parameter 'task' cannot be null");
        }

        mExecSeconds = _execSeconds;
        mTask = _job;
        // Starting at 0 makes the first tick run the job at once; with 3 it then runs on ticks 1,
        // 4, 7.
        mCounter = 0;
    }

    /**
     * When timer ticks then calling this method.
     */
    public final void run() {
        --mCounter;
        if (mCounter <= 0) {
            mCounter = mExecSeconds;
            mTask.run();
        }
    }
}
