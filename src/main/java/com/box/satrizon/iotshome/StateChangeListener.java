/*
 * Advances the activity's exitState machine by one transition per timer tick, calling the
 * activity's device lookup, status and info requests along the way. An exit request seen at state
 * 0 moves through states 4, 5 and 6 over three ticks, with status updates sent at state 5.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimedWorker;
import com.box.satrizon.iotshome.widget.WorkerTask;

class StateChangeListener implements WorkerTask {
    final ActivityUserWifiCamMedia media;

    StateChangeListener(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void onTick(TimedWorker worker, Object user) {
        switch(media.exitState) {
            case 6: {
                media.exitReady = true;
                // State 6 is never left here, so each later tick sets exitReady again and posts
                // message 99 again.
                media.messageHandler.sendEmptyMessage(99);
                break;
            }
            case 0: {
                if(media.exitRequested) {
                    media.exitState = 4;
                }

                break;
            }
            case 1: {
                if(media.findDevice()) {
                    media.exitState = 3;
                } else {
                    media.exitState = 0;
                }

                break;
            }
            case 3: {
                // State 3 repeats on every tick while requestStatus returns true, and falls back
                // to 0 once it returns false.
                if(!media.requestStatus()) {
                    media.exitState = 0;
                }

                break;
            }
            case 4: {
                media.exitState = 5;
                break;
            }
            case 5: {
                media.sendStatusUpdates();
                media.exitState = 6;
                break;
            }
            case 2: {
                media.requestDeviceInfo();
                // Returning to 0 with retryCount reset puts the machine back in its idle state
                // after a single info request.
                media.exitState = 0;
                media.retryCount = 0;
                break;
            }
        }
    }
}
