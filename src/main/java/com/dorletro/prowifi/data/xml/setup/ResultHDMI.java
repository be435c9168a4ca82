/*
 * Binds an XML reply to ResultBase alone; unknown elements are ignored.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultHDMI extends ResultBase {

}
