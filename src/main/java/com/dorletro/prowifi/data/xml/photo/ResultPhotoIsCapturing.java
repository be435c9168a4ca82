/*
 * Immutable flag telling whether a photo capture is in progress.
 */
package com.dorletro.prowifi.data.xml.photo;

public class ResultPhotoIsCapturing {

    public final boolean isCapturing;

    public ResultPhotoIsCapturing(boolean isCapturing) {
        this.isCapturing = isCapturing;
    }
}
