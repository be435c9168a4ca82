/*
 * Parses a capture reply that adds a FREEPICNUM count and a nested File element holding a path and
 * name to Cmd and Status.
 */
package com.dorletro.prowifi.data.xml.photo;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultPhotoCapture extends ResultBase {

	/**
	 * Has no annotation, so parsing leaves it false.
	 */
	public boolean isCapturing;

	@Element(name = "File")
	private File mFile;

	@Element(name = "FREEPICNUM")
	private long mFreePicNum;

	public ResultPhotoCapture() {

	}

	public File getFile() {
		return mFile;
	}

	public long getFreePicNum() {
		return mFreePicNum;
	}

	@Root
	public static class File {

		@Element(name = "FPATH")
		private String mFilePath;

		@Element(name = "NAME")
		private String mName;

		public File() {

		}

		public String getName() {
			return mName;
		}

		public String getFilePath() {
			return mFilePath;
		}
	}
}
