package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultGetModeStatus extends ResultBase {
    @Element(name = "Value")
    private int mValue;

    public int getValue() {
        return mValue;
    }

    // Maps the raw value to a mode, or null when it is out of range.
    public ModeStatus getModeStatus() {
        // Filled on first use; concurrent first calls may each build it, with identical contents.
        if (sStatus == null) {
            sStatus = ModeStatus.values();
        }
        return (mValue >= 0 && mValue < sStatus.length) ? sStatus[mValue] : null;
    }

    private static ModeStatus[] sStatus;

    /**
     * The raw value is the ordinal, e.g. 3 maps to PhotoMode, so reordering constants changes the
     * mapping.
     */
    public enum ModeStatus {
        VideoMode, VideoRecording, VideoTimeLapse, PhotoMode, PhotoShooting
    }
}
