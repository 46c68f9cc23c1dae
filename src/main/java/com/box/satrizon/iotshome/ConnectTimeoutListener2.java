/*
 * When the connect timer fires, pauses and interrupts the polling thread and replaces the loading
 * dialog with a timeout alert whose positive button runs mainDialogListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

// Connect timeout watcher
class ConnectTimeoutListener2 implements TimeoutListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ConnectTimeoutListener2(ActivityUserLCBoxSchedule2List parent) { activity = parent; }

    @Override
    public void onTimeout()
    {
        // Pause thread
        activity.paused = true;

        // For sure, thread stop
        if ((activity.pollThread != null) && activity.pollThread.isAlive())
        {
            activity.pollThread.interrupt();
        }

        // Show Error dialog
        activity.dialogHelper.dismissLoading();
        activity.dialogHelper.setPositiveListener(activity.mainDialogListener);
        activity.dialogHelper.setNegativeListener(null);
        // Negative and neutral listeners are set to null so only the positive handler is attached
        // to this alert.
        activity.dialogHelper.setNeutralListener(null);
        activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_timeout));
    }
}
