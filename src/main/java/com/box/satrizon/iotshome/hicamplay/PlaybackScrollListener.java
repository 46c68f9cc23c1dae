/*
 * Reacts to the timeline bar's scroll states. In states 1 and 2 the time label follows the bar and
 * loading is set, which also pauses PlaybackStateCallback's position updates. In state 0 it sends
 * a position request for the chosen minute if that minute has a recording. Otherwise it requests
 * the minute that was playing. It then clears loading.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.box.satrizon.iotshome.hicamplay.widget.OnScrollStateListener;
import com.velrevia.content.VelreViaDefines.HI_P2P_FILE_INFO;
import com.velrevia.content.VelreViaDefines.HI_P2P_PB_SETPOS_REQ;

class PlaybackScrollListener implements OnScrollStateListener {
    final ActivityUserHicameraUsePlayback playback;

    PlaybackScrollListener(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case 0:
                // Scroll ended - seek to the selected time
                if (this.playback.loading && this.playback.camera != null) {
                    // The bar's position is turned into a minute of the day, which indexes both
                    // the recording flags and minuteSlots.
                    int targetMinute = this.playback.getTimeMinute(this.playback.playbackBar.getBarMode());
                    if (this.playback.playbackBar.getIsRecData(targetMinute)) {
                        RecordSegment segment = this.playback.minuteSlots[targetMinute];
                        if (segment.fileIndex >= 0) {
                            this.playback.pendingMinute = segment.fileIndex;
                            this.playback.currentMinute = targetMinute;
                            HI_P2P_FILE_INFO fileInfo = (HI_P2P_FILE_INFO) this.playback.records.get(this.playback.pendingMinute);
                            // pendingResume holds off end-of-record advancing and position updates
                            // in PlaybackStateCallback until the camera reports the new position.
                            this.playback.pendingResume = true;
                            this.playback.camera.sendIOCtrl(
                                    16677,
                                    HI_P2P_PB_SETPOS_REQ.parseContent(0, segment.progress, fileInfo.sStartTime.parseContent()));
                        }
                    } else {
                        // No recording at target - return to the current position
                        this.playback.retryCount = 65535;
                        RecordSegment current = this.playback.minuteSlots[this.playback.currentMinute];
                        if (current.fileIndex >= 0) {
                            HI_P2P_FILE_INFO fileInfo = (HI_P2P_FILE_INFO) this.playback.records.get(current.fileIndex);
                            this.playback.camera.sendIOCtrl(
                                    16677,
                                    HI_P2P_PB_SETPOS_REQ.parseContent(0, current.progress, fileInfo.sStartTime.parseContent()));
                        }
                    }
                }
                // The label is set after the request so it shows where the bar came to rest.
                this.playback.barTimeText.setText(this.playback.getTimeString(this.playback.playbackBar.getBarMode()));
                this.playback.loading = false;
                break;
            case 1:
                this.playback.barTimeText.setText(this.playback.getTimeString(this.playback.playbackBar.getBarMode()));
                this.playback.loading = true;
                break;
            case 2:
                this.playback.barTimeText.setText(this.playback.getTimeString(this.playback.playbackBar.getBarMode()));
                this.playback.loading = true;
                break;
        }
    }
}
