/*
 * Mode carries no annotation, so parsing never sets it; it stays 0.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultVideoContinuePlay extends ResultBase {
    public int Mode;
}
