/*
 * Adds an integer Value count to the Cmd/Status reply and exposes it through getNum.
 */
package com.dorletro.prowifi.data.xml.photo;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFreePicNum extends ResultBase {

	/**
	 * This element is required by default, so a reply lacking Value fails to deserialize.
	 */
	@Element(name = "Value")
	private int mNum;

	public ResultFreePicNum() {

	}

	public int getNum() {
		return mNum;
	}
}
