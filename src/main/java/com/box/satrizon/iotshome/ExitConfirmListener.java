/*
 * Dialog button handler that ends the screen. It sets paused, which stops the connect-state and
 * decode loops, interrupts the worker thread if it is still alive, and then finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ActivityUserJuPadMedia activity;

    ExitConfirmListener(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.paused = true;
        if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
            this.activity.workerThread.interrupt();
        }

        this.activity.finish();
    }
}
