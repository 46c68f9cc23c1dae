/*
 * When the loading view times out, it is dismissed and replaced by a timeout alert. The alert's
 * positive button runs confirmListener, and its neutral and negative buttons are cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class MediaTimeoutListener implements TimeoutListener {
    final ActivityUserJuPadMedia activity;

    MediaTimeoutListener(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        this.activity.loadingView.dismissLoading();
        this.activity.loadingView.setPositiveListener(this.activity.confirmListener);
        this.activity.loadingView.setNeutralListener(null);
        this.activity.loadingView.setNegativeListener(null);
        this.activity.loadingView.showAlert(true, this.activity.getString(R.string.dialog_title_message), this.activity.getString(R.string.dialog_content_timeout));
    }
}
