/*
 * On timeout, stops the login thread, raising cancelled before the interrupt so its loop ends. It
 * then removes the waiting message and shows a timeout alert whose positive button uses
 * negativeListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ServerLoginTimeoutListener implements TimeoutListener {
    final ActivityUserServerLogin activity;

    ServerLoginTimeoutListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.cancelled = true;
        if(activity.loginThread != null && activity.loginThread.isAlive()) {
            activity.loginThread.interrupt();
        }
        activity.foregroundHelper.dismissLoading();

        activity.foregroundHelper.setPositiveListener(activity.negativeListener);
        activity.foregroundHelper.setNegativeListener(null);
        activity.foregroundHelper.setNeutralListener(null);
        activity.foregroundHelper.showAlert(
                true,
                activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_timeout)
        );
    }
}
