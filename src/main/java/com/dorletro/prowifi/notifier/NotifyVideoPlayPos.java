/*
 * Immutable event carrying one integer playback position, fixed at construction.
 */
package com.dorletro.prowifi.notifier;

public class NotifyVideoPlayPos {
    public final int pos;

    public NotifyVideoPlayPos(int currPos) {
        pos = currPos;
    }
}
