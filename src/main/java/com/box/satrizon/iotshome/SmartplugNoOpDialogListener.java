/*
 * A dialog button handler that does nothing on click. It holds the activity but never reads it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SmartplugNoOpDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserSmartplugConfig activity;

    SmartplugNoOpDialogListener(ActivityUserSmartplugConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
