/*
 * Button listener for a dialog on the no-box main screen; its click handler is empty, so a press
 * runs no code of its own.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserNoBoxMain_Vert activity;

    CancelDialogListener(ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
