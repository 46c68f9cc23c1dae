package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.TimeoutListener;

class DoorbellTimeoutListener implements TimeoutListener
{
    final ActivityUserDoorbellMedia_NoTalkButton activity;
    DoorbellTimeoutListener(ActivityUserDoorbellMedia_NoTalkButton activity) {this.activity=activity;}
    /**
     * Dismisses any open dialog first, then shows the timeout message. Only the positive listener
     * is set, and it runs dialogListener.
     */
    @Override public void onTimeout() {
        this.activity.dialogHelper.dismiss();
        this.activity.dialogHelper.setPositiveListener(this.activity.dialogListener);
        this.activity.dialogHelper.setNeutralListener(null);
        this.activity.dialogHelper.setNegativeListener(null);
        this.activity.dialogHelper.show(true,this.activity.getString(R.string.dialog_title_message),this.activity.getString(R.string.dialog_content_timeout));//跳出dialog
    }
}
