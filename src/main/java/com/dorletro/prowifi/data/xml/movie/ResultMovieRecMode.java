/*
 * Parses Cmd and Status but overrides the success check so that the Status value never matters.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecMode extends ResultBase {

    public ResultMovieRecMode() {
    }

    /**
     * Returns true even when the parsed Status is nonzero.
     */
    @Override
    public boolean isSuccess() {
        return true;
    }
}
