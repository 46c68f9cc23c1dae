/*
 * Decodes the camera's recording-list replies for the playback screen. Each file-info entry is
 * appended to the activity's records. Its start-to-end span is stamped onto the per-minute slots
 * together with the record index, time range and percentage position. The timeline, seeking and
 * auto-advance code all read these slots. After a reply listing at least one record,
 * PlaybackHandler is told to redraw and possibly start playback.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_FILE_INFO;
import com.velrevia.control.HiCamera;

class PlaybackIOCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraUsePlayback playback;

    PlaybackIOCallback(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int msgType, byte[] params, int length) {
        switch (msgType) {
            case 8193:
                this.playback.showMessage("onIOSession:HI_P2P_PB_QUERY_START");
                // 12-byte header; byte 9 is the count. It is read as an unsigned byte, so counts
                // from 0 to 255 are kept.
                if (params.length >= 12) {
                    int recordCount = params[9] & 0xFF;
                    if (recordCount > 0) {
                        for (int i = 0; i < recordCount; i++) {
                            int recordSize = HI_P2P_FILE_INFO.sizeof();
                            // The offset is computed in long so a large index times the record
                            // size cannot overflow before the bounds check below.
                            long offset = (long) recordSize * i + 12;
                            // The loop stops at the first entry that would run past the received
                            // bytes, so a short reply keeps the entries that fit.
                            if (offset < 0 || offset + 24 > params.length) {
                                break;
                            }
                            byte[] recordData = new byte[24];
                            System.arraycopy(params, (int) offset, recordData, 0, 24);
                            HI_P2P_FILE_INFO fileInfo = new HI_P2P_FILE_INFO(recordData);
                            this.playback.records.add(fileInfo);
                            // The index is taken after adding, so records from earlier replies
                            // keep their indices and slots keep pointing at the right record.
                            int fileIndex = this.playback.records.size() - 1;
                            // Calculate minute range for this record
                            int startMinute = fileInfo.sStartTime.hour * 60 + fileInfo.sStartTime.minute;
                            int endMinute = fileInfo.sEndTime.hour * 60 + fileInfo.sEndTime.minute;
                            // Duration is measured before clamping, so the percentage below is
                            // based on the record's full length.
                            int duration = endMinute - startMinute;
                            if (startMinute < 0) startMinute = 0;
                            if (endMinute >= 24 * 60) endMinute = 24 * 60 - 1;
                            if (endMinute > this.playback.minuteSlots.length) endMinute = this.playback.minuteSlots.length;
                            // A record with zero or negative length stays in the list but marks no
                            // minute.
                            if (duration <= 0) continue;
                            // The end minute is exclusive, so a record from 10:00 to 10:20 marks
                            // minutes 600 to 619.
                            for (int minute = startMinute; minute < endMinute; minute++) {
                                this.playback.minuteSlots[minute].fileIndex = fileIndex;
                                this.playback.minuteSlots[minute].startTime = fileInfo.sStartTime;
                                this.playback.minuteSlots[minute].endTime = fileInfo.sEndTime;
                                // Gives how far into the record each minute starts, in percent. In
                                // a record from 10:00 to 10:20, minute 605 gets (605 - 600) * 100
                                // / 20 = 25.
                                this.playback.minuteSlots[minute].progress = (minute - startMinute) * 100 / duration;
                            }
                        }
                        this.playback.handler.sendEmptyMessage(1);
                    }
                }
                break;
        }
    }
}
