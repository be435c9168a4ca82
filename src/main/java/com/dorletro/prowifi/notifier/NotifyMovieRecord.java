package com.dorletro.prowifi.notifier;

/**
 * This class is used to notify the "start/stop record movie" message. Its
 * contents including following items
 * <p>
 * <ul>
 * <li>The "isRecording" contain recording state</li>
 * <li>The "isShowIndicator" indicate that whether the indicator should be
 * showed</li>
 * </ul>
 */
public class NotifyMovieRecord {
    public final boolean isRecording;
    public final boolean isShowIndicator;

    /**
     * Shorthand for the two-argument form with the indicator shown; pass false explicitly to hide
     * it.
     */
    public NotifyMovieRecord(boolean _isRecording) {
        this(_isRecording, true);
    }

    public NotifyMovieRecord(boolean _isRecording, boolean _isShowIndicator) {
        isRecording = _isRecording;
        isShowIndicator = _isShowIndicator;
    }
}
