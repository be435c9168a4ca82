/*
 * Immutable flag telling whether time-lapse recording is running; it has no XML mapping.
 */
package com.dorletro.prowifi.data.xml.movie;

public class ResultMovieTimeLapseRecStatus {

    public final boolean isRecording;

    public ResultMovieTimeLapseRecStatus(boolean isRecording) {
        this.isRecording = isRecording;
    }
}
