/*
 * Dialog button handler that clears loginSent, so connection results stop raising alerts, then
 * closes the login screen with RESULT_CANCELED.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class ServerLoginCancelExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserServerLogin activity;

    ServerLoginCancelExitDialogListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loginSent = false;

        // The result is set before finish so the caller receives it as the screen closes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
