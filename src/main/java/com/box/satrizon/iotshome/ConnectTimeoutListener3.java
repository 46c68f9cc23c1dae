/*
 * Handles a connection timeout on the media screen by hiding the loading indicator and showing a
 * timeout alert. The alert's positive button uses the activity's shared dialog listener. The
 * listener reads and writes the activity's counter and timeout fields directly.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.utility.Logger;

class ConnectTimeoutListener3 implements TimeoutListener {
    final ActivityUserWifiCamMedia media;

    ConnectTimeoutListener3(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void onTimeout() {
        media.progressWidget.dismissLoading();
        media.frameCounter = 5;
        if((media.isStreaming) || ((media.frameCounter >= 2))) {
            media.progressWidget.setPositiveListener(media.dialogClickListener);
            // Clearing the negative and neutral listeners leaves only the positive button's action
            // wired for this alert.
            media.progressWidget.setNegativeListener(null);
            media.progressWidget.setNeutralListener(null);
            media.progressWidget.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.dialog_content_timeout));
            return;
        }
        Logger.log("ActivityUserWifiCamConfig", "" + "\u7b2c" + media.frameCounter + "\u6b21\u903e\u6642");
        media.releaseResources();
        media.startMonitoring();
        // Kind 2 gets a longer step of 3000 ms instead of 2000 ms, so a 5000 ms timeout becomes
        // 8000 ms rather than 7000 ms.
        if(media.deviceKind == 2) {
            media.timeoutMillis += 3000;
        } else {
            media.timeoutMillis += 2000;
        }

        ++media.frameCounter;
        media.progressWidget.showMessageForDuration("", media.timeoutMillis);
    }
}
