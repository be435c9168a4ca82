/*
 * Immutable event carrying whether pre-recording is switched on or off.
 */
package com.dorletro.prowifi.notifier;

public class NotifyPreRecordingEnable {
    public final boolean isEnable;

    public NotifyPreRecordingEnable(boolean _isEnable) {
        isEnable = _isEnable;
    }
}
