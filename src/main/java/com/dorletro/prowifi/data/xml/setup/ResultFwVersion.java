/*
 * Reads a reply whose String element carries the version text.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFwVersion extends ResultBase {
    /**
     * Required by default, so a reply without String fails to parse.
     */
    @Element(name = "String")
    private String mVersion;

    public String getVersion() {
        return mVersion;
    }
}
