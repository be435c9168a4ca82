package com.dorletro.prowifi.notifier;

/**
 * This class is used to notify the photo capturing message. Its contents
 * includes following items
 * <p>
 * <ul>
 * <li>The capturing state that indicate that whether the device is taking a
 * photo.</li>
 * </ul>
 */
public class NotifyPhotoIsCapturing {
    /**
     * Set once at construction; true while a photo is being taken.
     */
    public final boolean isCapturing;

    public NotifyPhotoIsCapturing(boolean _isCapturing) {
        isCapturing = _isCapturing;
    }
}
