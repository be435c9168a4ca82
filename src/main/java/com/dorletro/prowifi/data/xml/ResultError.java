package com.dorletro.prowifi.data.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultError {

	@Element(name = "Cmd")
	public final int cmd;
	@Element(name = "Status")
	public final int errorCode;

	/**
	 * Annotated parameters that match the annotated fields let Simple XML fill these final fields
	 * through this constructor.
	 */
	public ResultError(@Element(name = "Cmd") int cmd, @Element(name = "Status") int errorCode) {
		this.cmd = cmd;
		this.errorCode = errorCode;
	}

	/**
	 * Constructor without a status; error code is set to -99999
	 *
	 * @param cmd command
	 */
	public ResultError(int cmd) {
		this.cmd = cmd;
		this.errorCode = -99999;
	}
}
