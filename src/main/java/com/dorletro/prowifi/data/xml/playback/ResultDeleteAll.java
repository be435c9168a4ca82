/*
 * Maps a reply to the inherited Cmd and Status only.
 */
package com.dorletro.prowifi.data.xml.playback;

import com.dorletro.prowifi.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDeleteAll extends ResultBase {

	public ResultDeleteAll() {

	}
}
