/*
 * Dialog button handler that closes the setup-end screen with the custom result code -78 rather
 * than a standard result.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupEndDialogListener3 implements DialogInterface.OnClickListener {
    final ActivitySetupEnd activity;

    SetupEndDialogListener3(ActivitySetupEnd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-78);
        activity.finish();
    }
}
