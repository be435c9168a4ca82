/*
 * Parses Cmd and Status, then treats every reply as successful whatever Status holds.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecState extends ResultBase {

    public ResultMovieRecState() {
    }

    /**
     * Returns true even when Status is nonzero.
     */
    @Override
    public boolean isSuccess() {
        return true;
    }
}
