/*
 * Closes the configuration screen with the same result code the home button sets, whichever dialog
 * button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LcBoxExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserLCBoxConfig activity;
    LcBoxExitDialogListener(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.setResult(0xFFFFFFB3);
        activity.finish();
    }
}
