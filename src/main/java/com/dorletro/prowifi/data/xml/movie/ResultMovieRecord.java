/*
 * Cmd/Status reply that also carries an isStart flag absent from the XML, with both constructors
 * writing the inherited fields directly.
 */
package com.dorletro.prowifi.data.xml.movie;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecord extends ResultBase {

    /**
     * Has no XML annotation, so only the constructors set it.
     */
    public boolean isStart;

    /**
     * Annotated parameters mirror the base elements, and this form fixes isStart to false.
     */
    public ResultMovieRecord(@Element(name = "Cmd") int cmd, @Element(name = "Status") int status) {
        this(cmd, status, false);
    }

    public ResultMovieRecord(@Element(name = "Cmd") int cmd, @Element(name = "Status") int status, boolean isStart) {
        this.mCmd = cmd;
        this.mStatus = status;
        this.isStart = isStart;
    }
}
