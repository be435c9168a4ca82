package com.dorletro.prowifi.data.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Cmd and Status must both be present; strict false only lets extra elements through.
 */
@Root(strict = false)
public class ResultBase {

	@Element(name = "Cmd")
	protected int mCmd;
	@Element(name = "Status")
	protected int mStatus;

	public ResultBase() {

	}

	public int getCmd() {
		return mCmd;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * Function check command is success
	 *
	 * @return true if success, false otherwise
	 */
	public boolean isSuccess() {
		// Only zero is success; every other Status counts as failure.
		return mStatus == 0;
	}
}
