package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

/**
 * Parses like ResultBase; strict = false ignores reply elements it does not map.
 */
@Root(strict = false)
public class ResultGetFuncType extends ResultBase {
    // Always reported as successful, whatever the result code says.
    @Override
    public boolean isSuccess() {
        return true;
    }
}
