/*
 * Immutable pair of flags saying whether recording is on and whether an indicator should be shown.
 */
package com.dorletro.prowifi.data.xml.movie;

public class ResultMovieRecordUI {

    public final boolean isRecording;
    public final boolean isShowIndicator;

    /**
     * This form shows the indicator by default.
     */
    public ResultMovieRecordUI(boolean isRecording) {
        this(isRecording, true);
    }

    public ResultMovieRecordUI(boolean isRecording, boolean isShowIndicator) {
        this.isRecording = isRecording;
        this.isShowIndicator = isShowIndicator;
    }
}
