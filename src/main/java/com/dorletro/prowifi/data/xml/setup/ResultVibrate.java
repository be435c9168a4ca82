/*
 * Binds an XML reply to ResultBase only; extra elements are skipped.
 */
package com.dorletro.prowifi.data.xml.setup;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultVibrate extends ResultBase {

}
