package com.dorletro.prowifi.notifier;

/**
 * This class is used to notify the time-lapse recording status message. Its
 * contents includes following items
 * <p>
 * <ul>
 * <li>The movie recording status, that including "is recording" and "isn't
 * recording"</li>
 * </ul>
 */
public class NotifyMovieTimeLapseRecStatus {
    /**
     * Set once at construction, so each status change needs a new notifier instance.
     */
    public final boolean isRecording;

    public NotifyMovieTimeLapseRecStatus(boolean _isRecording) {
        isRecording = _isRecording;
    }
}
