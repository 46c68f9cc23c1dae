/*
 * Timeout callback for the doorbell media screen. It dismisses the loading indicator and shows a
 * timeout alert whose only button listener is the activity's dialogListener; the neutral and
 * negative listeners are cleared.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.TimeoutListener;

class DoorbellTimeoutListener implements TimeoutListener
{
    final ActivityUserDoorbellMedia_NoTalkButton activity;
    DoorbellTimeoutListener(ActivityUserDoorbellMedia_NoTalkButton activity) {this.activity=activity;}
    @Override public void onTimeout() {
        this.activity.messageDialog.dismissLoading();
        this.activity.messageDialog.setPositiveListener(this.activity.dialogListener);
        this.activity.messageDialog.setNeutralListener(null);
        this.activity.messageDialog.setNegativeListener(null);
        this.activity.messageDialog.showAlert(true,this.activity.getString(R.string.dialog_title_message),this.activity.getString(R.string.dialog_content_timeout));//跳出dialog
    }
}
