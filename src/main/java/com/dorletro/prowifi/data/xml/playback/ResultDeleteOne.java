/*
 * Cmd/Status reply whose extra file field has no XML mapping, so parsing leaves it unset.
 */
package com.dorletro.prowifi.data.xml.playback;

import com.dorletro.prowifi.data.xml.ResultBase;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDeleteOne extends ResultBase {
    /**
     * Stays null after parsing unless it is assigned directly.
     */
    public ResultFileList.File file;

    public ResultDeleteOne() {

    }
}
