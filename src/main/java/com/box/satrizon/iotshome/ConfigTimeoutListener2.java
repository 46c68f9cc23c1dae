/*
 * Timeout handler for the config screen's dialog. It stops polling, then replaces the loading view
 * with a timeout alert whose only button runs the activity's neutral listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

/**
 * Stops polling and shows a timeout message.
 */
class ConfigTimeoutListener2 implements TimeoutListener {

    final ActivityUserSmartplugConfig config;

    ConfigTimeoutListener2(ActivityUserSmartplugConfig c) {
        this.config = c;
    }

    @Override
    public void onTimeout() {
        config.paused = true;

        if ((config.pollThread != null) && config.pollThread
                .isAlive()) {
            // The interrupt cuts the 65 ms sleep short, and the loop then exits on the paused flag
            // set above.
            config.pollThread.interrupt();
        }

        config.confirmDialog.dismissLoading();
        config.confirmDialog
                .setPositiveListener(config.neutralListener);
        // Negative and neutral handlers are cleared, so a click on either of those buttons runs no
        // listener code.
        config.confirmDialog.setNegativeListener(null);
        config.confirmDialog.setNeutralListener(null);
        config.confirmDialog
                .showAlert(true,
                        config.getString(R.string.dialog_title_message),
                        config.getString(R.string.dialog_content_timeout));

    }

}
