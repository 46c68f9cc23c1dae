/*
 * Runnable that shows the stored message as a short toast through the application context, so code
 * off the UI thread can hand the toast to runOnUiThread.
 */
package com.box.satrizon.iotshome.hicam;

import android.widget.Toast;

class WifiSoundToastTask implements Runnable {

    final ActivityUserHicameraAddWifiSound activity;
    private final String message;

    WifiSoundToastTask(ActivityUserHicameraAddWifiSound activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

}
