/*
 * Holds one download success flag, fixed at construction and carrying no XML mapping.
 */
package com.dorletro.prowifi.data.xml;

public class ResultDownloadFile {

	private boolean mIsSuccess;

	public ResultDownloadFile(boolean bIsSuccess) {
		this.mIsSuccess = bIsSuccess;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}
}
