/*
 * Ends the LAN-search setup screen with result code -77 and no data, whichever dialog button was
 * pressed, since which is ignored.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.DialogInterface;

class LanSearchSettingExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingExitDialogListener(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-77);
        activity.finish();
    }
}
