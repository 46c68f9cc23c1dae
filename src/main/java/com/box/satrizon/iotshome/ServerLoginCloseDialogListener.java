/*
 * Dialog button handler that clears loginSent, so connection results stop raising alerts, then
 * ends the login screen with RESULT_CANCELED.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class ServerLoginCloseDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserServerLogin activity;

    ServerLoginCloseDialogListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loginSent = false;

        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
