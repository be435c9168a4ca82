/*
 * Reads a long Value element next to Cmd and Status and offers that recording time raw or as
 * formatted text.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.core.Functions;
import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecordingTime extends ResultBase {

    /**
     * Required by default in Simple XML, so a reply missing Value fails to parse.
     */
    @Element(name = "Value")
    private long mRecordingTime;

    public ResultMovieRecordingTime() {
    }

    public long getRecordingTime() {
        return mRecordingTime;
    }

    /**
     * Formatting is left to Functions.getFormattedTime.
     */
    public String getFormattedTime() {
        return Functions.getFormattedTime(mRecordingTime);
    }
}
