/*
 * Receives playback events from the camera for the playback screen. State callbacks maintain the
 * playing and pendingResume flags. When a recording ends, they search forward through the minute
 * slots for the next record and start it. UTC callbacks turn the camera's play time into the
 * current minute and post message 0 to PlaybackHandler to redraw the position.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_FILE_INFO;
import com.velrevia.control.HiCamera;

class PlaybackStateCallback implements ICameraPlayStateCallback {
    final ActivityUserHicameraUsePlayback playback;

    PlaybackStateCallback(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
    }

    @Override
    public void callbackState(HiCamera camera, int state, int data1, int data2) {
        switch (state) {
            case 0: // PLAY_STATE_START
                this.playback.playing = true;
                this.playback.showMessage("callbackState:PLAY_STATE_START w=" + data1 + " h=" + data2);
                break;
            case 1: // PLAY_STATE_EDN
                // An end reported while a position request is still pending does not advance to
                // another record.
                if (this.playback.playing && !this.playback.pendingResume) {
                    boolean allDone = true;
                    if (this.playback.currentMinute < this.playback.minuteSlots.length) {
                        // The search starts at the current minute and skips slots of the record
                        // just played, so the first minute of a different record wins. If none
                        // follows, playback is marked stopped.
                        for (int i = this.playback.currentMinute; i < this.playback.minuteSlots.length; i++) {
                            RecordSegment segment = this.playback.minuteSlots[i];
                            if (segment.fileIndex >= 0 && segment.fileIndex != this.playback.pendingMinute) {
                                this.playback.pendingMinute = segment.fileIndex;
                                this.playback.currentMinute = i;
                                allDone = false;
                                break;
                            }
                        }
                    }
                    if (!allDone) {
                        HI_P2P_FILE_INFO fileInfo = (HI_P2P_FILE_INFO) this.playback.records.get(this.playback.pendingMinute);
                        this.playback.camera.startPlayback(fileInfo.sStartTime, this.playback.monitor);
                    } else {
                        this.playback.playing = false;
                    }
                }
                this.playback.showMessage("callbackState:PLAY_STATE_EDN w=" + data1 + " h=" + data2);
                break;
            case 2: // PLAY_STATE_POS
                // The position report ends a request sent by PlaybackScrollListener, which lets
                // end and UTC events take effect again.
                this.playback.pendingResume = false;
                this.playback.playing = true;
                this.playback.showMessage("callbackState:PLAY_STATE_POS w=" + data1 + " h=" + data2);
                break;
        }
    }

    @Override
    public void callbackPlayUTC(HiCamera camera, int utcTime) {
        // Updates are skipped while the bar is being scrolled or a position request is pending.
        if (this.playback.playing && !this.playback.loading && !this.playback.pendingResume) {
            // The mask reads the int as an unsigned 32-bit value, so -1 becomes 4294967295.
            long currentUtc = ((long) utcTime) & 4294967295L;
            // A negative lastSeekTime means no base is set yet; the first time sets it so that it
            // falls on the minute being played. With base 1000 and current 181000, minute = 3.
            if (this.playback.lastSeekTime < 0) {
                this.playback.lastSeekTime = currentUtc - this.playback.currentMinute * 60000L;
            }
            // Seconds since the base are cut to whole minutes, so 150 s past the base gives minute
            // 2.
            int minute = (int) ((currentUtc - this.playback.lastSeekTime) / 1000) / 60;
            // Same minute: refresh only every 30 callbacks
            if (minute == this.playback.currentMinute) {
                this.playback.retryCount++;
                if (this.playback.retryCount < 30) {
                    return;
                }
            }
            // A new minute redraws at once and restarts the count from 0.
            this.playback.currentMinute = minute;
            this.playback.handler.sendEmptyMessage(0);
            this.playback.retryCount = 0;
        }
    }
}
