/*
 * Reads a reply whose required Value element is a free-space count held as a long;
 * getHumanReadableSize formats it through Functions.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.core.Functions;
import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDiskFreeSpace extends ResultBase {
    /**
     * Required by default, so a reply without Value fails to parse.
     */
    @Element(name = "Value")
    private long mDiskFreeSpace;

    public long getDiskFreeSpace() {
        return mDiskFreeSpace;
    }

    public String getHumanReadableSize() {
        return Functions.getHumanReadableSize(mDiskFreeSpace);
    }
}
