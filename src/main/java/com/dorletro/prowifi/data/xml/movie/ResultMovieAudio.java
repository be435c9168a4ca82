/*
 * Reply type that reads only the inherited Cmd and Status; non-strict parsing skips other
 * elements.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieAudio extends ResultBase {

    public ResultMovieAudio() {
    }
}
