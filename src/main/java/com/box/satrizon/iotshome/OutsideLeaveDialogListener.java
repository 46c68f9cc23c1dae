/*
 * Leaves the screen on a dialog click without setting a result. leaving stops onLargeDataRecv from
 * forwarding any data, stopRequested asks the poll worker to end, and a live worker is also
 * interrupted before the activity finishes.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OutsideLeaveDialogListener implements DialogInterface.OnClickListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideLeaveDialogListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        activity.leaving = true;

        activity.stopRequested = true;

        if (activity.workerThread != null && activity.workerThread.isAlive()) {

            activity.workerThread.interrupt();
        }

        activity.finish();
    }
}
