/*
 * Reads a reply whose Value element holds the battery level.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultGetBatteryLevel extends ResultBase {
    /**
     * Required and parsed as an int, so non-numeric text fails parsing.
     */
    @Element(name = "Value")
    private int mBatteryLevel;

    public int getBatteryLevel() {
        return mBatteryLevel;
    }
}
