/*
 * On timeout, sets pollCancelled before interrupting the poll thread, since KeepAliveRunnable
 * exits on that flag rather than on the swallowed interrupt, then replaces the loading dialog with
 * the timeout alert, whose negative and neutral listeners are cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class LcBoxTimeoutListener implements TimeoutListener {
    final ActivityUserLCBoxConfig activity;
    LcBoxTimeoutListener(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void onTimeout() {
        activity.pollCancelled = true;
        if (activity.pollThread != null && activity.pollThread.isAlive())
            activity.pollThread.interrupt();
        activity.dialogHelper.dismissLoading();
        activity.dialogHelper.setPositiveListener(activity.dialogClickListener);
        activity.dialogHelper.setNegativeListener(null);
        activity.dialogHelper.setNeutralListener(null);
        activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
    }
}
