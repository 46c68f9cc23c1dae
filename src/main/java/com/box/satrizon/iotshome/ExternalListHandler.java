/*
 * Reacts to messages posted to the external-device list screen. Only what 0, a disconnect, is
 * handled, and any other value is ignored.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

class ExternalListHandler extends Handler {
    final ActivityUserExternalList activity;

    ExternalListHandler(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch ( msg.what ) {
            // 斷線
            case 0:
                activity.confirmDialog.dismissLoading();
                // The alert is rebuilt from scratch: loading is dismissed, the positive action is
                // set, and the negative and neutral actions are cleared. This keeps listeners from
                // an earlier dialog from staying attached to this one.
                activity.confirmDialog.setPositiveListener ( activity.deleteDialogCancelListener );
                activity.confirmDialog.setNegativeListener((DialogInterface.OnClickListener)null);
                activity.confirmDialog.setNeutralListener((DialogInterface.OnClickListener)null);
                activity.confirmDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect));
                break;
        }
    }
}
