/*
 * Dialog button handler that clears the activity's loginSent flag, so later connection results
 * raise no alerts for this login.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ServerLoginCancelDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserServerLogin activity;

    ServerLoginCancelDialogListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loginSent = false;
    }
}
