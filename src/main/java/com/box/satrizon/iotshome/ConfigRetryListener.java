/*
 * Retry button handler that switches polling to version 1 and starts a poll thread only if none is
 * alive. It then shows the confirm dialog for 15 s, with the connection listener as its timeout
 * handler.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigRetryListener implements DialogInterface.OnClickListener {

    final ActivityUserSmartplugConfig config;

    ConfigRetryListener(ActivityUserSmartplugConfig c) {
        this.config = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        config.initialized = true;
        config.version = 1;

        // state and paused are reset first, so the new thread sends on its first pass instead of
        // exiting.
        if ((config.pollThread == null) || !config.pollThread
                .isAlive()) {
            config.state = 0;
            config.paused = false;
            config.pollThread = null;
            config.pollThread = new Thread(
                    config.pollTask);
            config.pollThread.start();
        }

        config.confirmDialog
                .setTimeoutListener(config.connectionListener);
        config.confirmDialog.showForDuration(15000L);

    }
}
