/*
 * Runs playback updates on the UI thread. Message 0 comes from PlaybackStateCallback and redraws
 * the play position. Message 1 comes from PlaybackIOCallback once a record list is mapped onto the
 * minute slots. It draws the day's recorded minutes on the timeline and starts the first recording
 * if nothing is playing.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

import com.velrevia.content.VelreViaDefines.HI_P2P_FILE_INFO;

class PlaybackHandler extends Handler {
    final ActivityUserHicameraUsePlayback playback;

    PlaybackHandler(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.playback.updatePlayInfo();
                break;
            case 1:
                // Find first recorded minute as starting point
                boolean[] recordArray = new boolean[1440];
                for (int i = 0; i < 1440; i++) {
                    if (this.playback.minuteSlots[i].fileIndex >= 0) {
                        recordArray[i] = true;
                        // Only the first recorded minute is taken, and only while pendingMinute is
                        // still -1. pendingMinute receives the slot's record index and
                        // currentMinute receives the minute. Record 0 starting at 08:30 gives 0
                        // and 510.
                        if (this.playback.pendingMinute < 0) {
                            this.playback.pendingMinute = this.playback.minuteSlots[i].fileIndex;
                            this.playback.currentMinute = i;
                        }
                    } else {
                        recordArray[i] = false;
                    }
                }
                this.playback.playbackBar.setRecDataArray(recordArray);
                // Start playback if not already playing
                if (!this.playback.playing && this.playback.pendingMinute >= 0) {
                    HI_P2P_FILE_INFO fileInfo = (HI_P2P_FILE_INFO) this.playback.records.get(this.playback.pendingMinute);
                    this.playback.camera.startPlayback(fileInfo.sStartTime, this.playback.monitor);
                    this.playback.playing = true;
                }
                break;
        }
    }
}
