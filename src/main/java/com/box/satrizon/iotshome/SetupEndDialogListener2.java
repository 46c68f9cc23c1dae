/*
 * Dialog button handler that finishes the setup-end screen with result code -78, whichever button
 * was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupEndDialogListener2 implements DialogInterface.OnClickListener {
    final ActivitySetupEnd activity;

    SetupEndDialogListener2(ActivitySetupEnd activityP) {
        activity = activityP;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-78);
        activity.finish();
    }
}
