/*
 * Holds one minute slot of the playback day: which record covers it, that record's time range and
 * how far into that record the minute lies.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.content.VelreViaDefines.STimeDay;

class RecordSegment {
    public int fileIndex;
    public STimeDay startTime;
    public STimeDay endTime;
    /**
     * A percentage from 0 up to 99, sent as the position when seeking to this minute.
     */
    public int progress;
    final ActivityUserHicameraUsePlayback playback;

    public RecordSegment(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
        this.fileIndex = -1; // -1 = no recording
    }
}
