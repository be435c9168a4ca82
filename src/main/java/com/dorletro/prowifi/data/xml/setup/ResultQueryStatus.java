/*
 * Collects every inline Cmd element of a reply into an integer list.
 */
package com.dorletro.prowifi.data.xml.setup;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultQueryStatus {
    /**
     * Required by default, so a reply with no Cmd element fails.
     */
    @ElementList(entry = "Cmd", inline = true)
    private List<Integer> mCmdList;

    public List<Integer> getCmdList() {
        return mCmdList;
    }
}
