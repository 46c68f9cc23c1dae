/*
 * Waits exitTimeout milliseconds and then sends message 5 to the owner's UI handler. It then polls
 * every 10 ms until it is stopped or interrupted or exitFlag is set, and finally sends message 6.
 * If a stop or exit is already flagged before or right after the wait, neither message is sent.
 */
package com.box.satrizon.iotshome;

class DelayedStartTask implements Runnable {

    final private ActivityUserDoorbellMedia owner;

    DelayedStartTask(ActivityUserDoorbellMedia activity) {
        owner = activity;
    }

    @Override
    public void run() {
        if (owner.stopRequested || owner.exitFlag) {
            return;
        }

        try {
            // Any exception from the sleep, interruption included, is ignored and the flags are
            // checked again.
            Thread.sleep(owner.exitTimeout);
        } catch (Exception e1) {
        }
        if (owner.stopRequested || owner.exitFlag) {
            return;
        }
        owner.uiHandler.sendEmptyMessage(5);

        // Wait until stopped or the exit flag is set.
        while (!Thread.interrupted() && !owner.stopRequested && !owner.exitFlag) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                break;
            }
        }

        // Sent however the wait loop ended, so message 6 always follows message 5.
        owner.uiHandler.sendEmptyMessage(6);
    }
}
