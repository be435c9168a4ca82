/*
 * Collects every inline Cmd and Status element of a reply into two integer lists, without a
 * ResultBase result code.
 */
package com.dorletro.prowifi.data.xml.setup;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultQueryCurStatus {
    @ElementList(entry = "Cmd", inline = true)
    private List<Integer> mCmdList;

    /**
     * Both lists are required, so a reply lacking any Cmd or any Status element fails to parse.
     */
    @ElementList(entry = "Status", inline = true)
    private List<Integer> mStatusList;

    public List<Integer> getCmdList() {
        return mCmdList;
    }

    public List<Integer> getStatusList() {
        return mStatusList;
    }
}
