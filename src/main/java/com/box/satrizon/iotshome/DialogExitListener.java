/*
 * Handles the exit dialog button. It marks exit as requested and releases media, then sets
 * stopRequested so every worker loop that polls it ends. It interrupts each live worker thread to
 * cut its sleep short, then finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DialogExitListener implements DialogInterface.OnClickListener {

    DialogExitListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        media.exitRequested = true;

        media.releaseMedia();

        // Stop all threads.
        media.stopRequested = true;
        // stopRequested is already set, so a thread woken from its sleep by the interrupt sees the
        // flag on its recheck and leaves.
        if (media.videoThread != null && media.videoThread.isAlive()) {
            media.videoThread.interrupt();
        }
        if (media.renderThread != null && media.renderThread.isAlive()) {
            media.renderThread.interrupt();
        }
        if (media.recordThread != null && media.recordThread.isAlive()) {
            media.recordThread.interrupt();
        }
        if (media.playThread != null && media.playThread.isAlive()) {
            media.playThread.interrupt();
        }

        // Close the media activity.
        media.finish();
    }
}
