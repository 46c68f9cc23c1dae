/*
 * Dialog button listener that, whichever button is pressed, runs the media activity's back
 * handling as if the back key were used.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class BackDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityUserWifiCamMedia media;

    BackDialogClickListener(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        media.onBackPressed();
    }
}
