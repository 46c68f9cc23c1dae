/*
 * On a timeout reported through TimeoutListener, replaces the list screen's loading state with an
 * alert that shows the timeout text. The alert is built the same way as ExternalListHandler's
 * disconnect alert and has only a positive action.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ExternalListTimeoutListener implements TimeoutListener {
    final ActivityUserExternalList activity;

    ExternalListTimeoutListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onTimeout() {
        activity.confirmDialog.dismissLoading();
        activity.confirmDialog.setPositiveListener ( activity.deleteDialogCancelListener );
        activity.confirmDialog.setNegativeListener((DialogInterface.OnClickListener)null);
        activity.confirmDialog.setNeutralListener((DialogInterface.OnClickListener)null);
        activity.confirmDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
    }
}
