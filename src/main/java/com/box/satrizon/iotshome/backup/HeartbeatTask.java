/*
 * Loop that posts message 4 to the activity's handler every 333 ms until the thread is interrupted
 * or pollStopped is set.
 */
package com.box.satrizon.iotshome.backup;

class HeartbeatTask implements Runnable {
    final ActivityUserNoBoxMain_Vert activity;

    HeartbeatTask(final ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        while (!Thread.interrupted()) {
            this.activity.handler.sendEmptyMessage(0x04);
            // pollStopped is checked after posting and again after the sleep, so at most one more
            // message is posted after the flag is raised.
            if (this.activity.pollStopped) break;
            try {
                Thread.sleep(333L);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before leaving the loop, so code that runs later
                // on this thread can still see it.
                Thread.currentThread().interrupt();
                break;
            }
            if (this.activity.pollStopped) break;
        }
    }
}
