/*
 * Applies a picked date to the playback screen. It resets the activity's per-day state, requests
 * the new day's recordings from the camera and retitles the screen. The reply arrives through
 * PlaybackIOCallback, which refills the records and minute slots that this listener empties.
 * PlaybackHandler then starts the first recording of the new day.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.velrevia.content.VelreViaDefines.HI_P2P_S_PB_LIST_REQ;

import java.util.Calendar;

/**
 * Applies the picked date: stops any running playback, empties the previous day's records,
 * minute map and chosen start point, then asks the camera for the record list.
 */
class PlaybackDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PlaybackClickListener host;

    PlaybackDateSetListener(PlaybackClickListener host) {
        this.host = host;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // month is zero-based, as DatePicker delivers it and Calendar expects it; the title below
        // adds 1 for display.
        this.host.playback.calendar.set(year, month, day);
        if (this.host.playback.playing) {
            try {
                this.host.playback.camera.stopPlayback();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            this.host.playback.playing = false;
        }
        this.host.playback.records.clear();
        // -1 in pendingMinute and in every slot's fileIndex means nothing is chosen. This lets
        // PlaybackHandler pick the first recorded minute of the new list instead of a record index
        // from the previous day.
        this.host.playback.pendingMinute = -1;
        for (int i = 0; i < this.host.playback.minuteSlots.length; i++) {
            this.host.playback.minuteSlots[i].fileIndex = -1;
        }
        // The query covers the span from the calendar's time on the picked date to the current
        // time.
        this.host.playback.camera.sendIOCtrl(
                8193,
                HI_P2P_S_PB_LIST_REQ.parseContent(0,
                        this.host.playback.calendar.getTimeInMillis(),
                        System.currentTimeMillis(),
                        (byte) 0,
                        1));
        int[] dateParts = {
                this.host.playback.calendar.get(Calendar.YEAR),
                this.host.playback.calendar.get(Calendar.MONTH) + 1,
                this.host.playback.calendar.get(Calendar.DAY_OF_MONTH)
        };
        // For 5 March the calendar month is 2, so the title reads 2024-3-5 for that year.
        this.host.playback.titleText.setText(
                " 回放 " + String.valueOf(dateParts[0]) + "-"
                        + String.valueOf(dateParts[1]) + "-"
                        + String.valueOf(dateParts[2]));
    }
}
