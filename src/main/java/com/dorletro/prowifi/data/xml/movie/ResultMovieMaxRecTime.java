/*
 * Adds an integer Value element to the Cmd/Status reply and returns that time either raw or as
 * text.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.core.Functions;
import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieMaxRecTime extends ResultBase {

    /**
     * Simple XML treats an element as required by default, so a reply without Value fails to
     * parse.
     */
    @Element(name = "Value")
    private int mTime;

    public ResultMovieMaxRecTime() {
    }

    public int getTime() {
        return mTime;
    }

    /**
     * Text formatting is left entirely to Functions.getFormattedTime.
     */
    public String getFormattedTime() {
        return Functions.getFormattedTime(mTime);
    }
}
