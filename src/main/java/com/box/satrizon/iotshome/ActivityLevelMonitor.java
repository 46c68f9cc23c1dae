/*
 * Runs a loop on a background thread that wakes about every 10 ms and decides from the owner's
 * volume value whether audio is muted. Each mute change is sent to the owner's UI handler as
 * message 3, with arg1 set to 1 for unmuted and 0 for muted. The loop shares the owner's muted,
 * pendingResult and retryCount fields. pendingResult counts ticks toward muting, and retryCount
 * counts ticks spent muted; past 450 of those, releaseStream is called if a stream exists. The
 * loop ends on interrupt or when stopRequested is set.
 */
package com.box.satrizon.iotshome;

import android.os.Message;

class ActivityLevelMonitor implements Runnable {

    final private ActivityUserDoorbellMedia owner;

    ActivityLevelMonitor(ActivityUserDoorbellMedia activity) {
        owner = activity;
    }

    @Override
    public void run() {
        // Resets the shared counters so each run starts unmuted with zero counts, and tells the UI
        // that state at once.
        owner.muted = false;
        owner.pendingResult = 0;
        owner.retryCount = 0;

        Message toggleMsg = new Message();
        toggleMsg.what = 3;
        toggleMsg.arg1 = 1;
        owner.uiHandler.sendMessage(toggleMsg);

        while (!Thread.interrupted() && !owner.stopRequested) {         // not interrupted or stopped, otherwise break out

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                break;
            }

            // Checked again after the sleep, so a stop set during the 10 ms wait ends the loop
            // before any state changes.
            if (owner.stopRequested) {
                break;
            }

            //
            // A value of 255 never mutes.
            // 
            if (owner.volume >= 255) {
                if (owner.muted) {
                    if (owner.rtsp == null) {
                        // When leaving the muted state with no stream object, message 4 is sent
                        // before the unmute message.
                        owner.uiHandler.sendEmptyMessage(4);
                    }

                    owner.muted = false;

                    toggleMsg = new Message();
                    toggleMsg.what = 3;
                    toggleMsg.arg1 = 1;
                    owner.uiHandler.sendMessage(toggleMsg);
                }
                // The counter is cleared on every tick at 255, so a later lower volume starts
                // counting from zero.
                owner.pendingResult = 0;
                continue;
            }

            //
            // A value of 0 mutes at once.
            // 
            if (owner.volume == 0) {
                if (!owner.muted) {
                    owner.retryCount = 0;
                    owner.muted = true;

                    toggleMsg = new Message();
                    toggleMsg.what = 3;
                    toggleMsg.arg1 = 0;
                    owner.uiHandler.sendMessage(toggleMsg);
                }
                owner.pendingResult = 0;
            } else {
                //
                // Mute once the counter passes the threshold.
                //
                int thresholdL = owner.volume * 110;
                if (owner.pendingResult > thresholdL) {
                    if (!owner.muted) {
                        owner.retryCount = 0;
                        owner.muted = true;

                        toggleMsg = new Message();
                        toggleMsg.what = 3;
                        toggleMsg.arg1 = 0;
                        owner.uiHandler.sendMessage(toggleMsg);
                    }
                }
                else {
                    // pendingResult grows only while it is at or below the threshold, so it stops
                    // at threshold plus one until the 0 or 255 branch resets it.
                    owner.pendingResult++;
                }
            }

            //
            // Release the stream after staying muted too long.
            //
            if (owner.muted) {
                owner.retryCount++;

                // 450 ticks of about 10 ms each is roughly 4.5 seconds muted. releaseStream is
                // called again on each later tick while rtsp stays non-null.
                if (owner.retryCount > 450) {
                    if (owner.rtsp != null) {
                        owner.releaseStream();
                    }
                }
            }
        }
    }
}
