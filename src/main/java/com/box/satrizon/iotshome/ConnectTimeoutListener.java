/*
 * On a connect timeout, replaces the owner's loading indicator with a message alert. Its only
 * button listener is the owner's dialogListener; the neutral and negative listeners are cleared so
 * none set by an earlier alert stay attached.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ConnectTimeoutListener implements TimeoutListener {

    ConnectTimeoutListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onTimeout() {
        media.widgetController.dismissLoading();
        media.widgetController.setPositiveListener(media.dialogListener);
        media.widgetController.setNeutralListener(null);
        media.widgetController.setNegativeListener(null);

        media.widgetController.showAlert(true, media.getString(R.string.dialog_title_message),
                media.getString(R.string.dialog_content_timeout));
    }
}
