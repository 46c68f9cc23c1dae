/*
 * Closes the config activity when its dialog button is clicked. It first sets result code -77,
 * which the caller receives on return.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigExitDialogListener implements DialogInterface.OnClickListener {

    final ActivityUserHomeGuardBoxConfig activity;

    ConfigExitDialogListener (ActivityUserHomeGuardBoxConfig activity) {

        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        activity.setResult(-77);
        activity.finish();
    }
}
