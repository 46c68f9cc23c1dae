package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class MediaTimeoutListener2 implements TimeoutListener
{
    private final ActivityUserOnvifCamMedia activity;

    MediaTimeoutListener2 (ActivityUserOnvifCamMedia activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTimeout()
    {
        // The progress dialog is reused as a message box: only the positive button stays, and it
        // runs positiveListener.
        activity.progressDialog.dismissLoading();
        activity.progressDialog.setPositiveListener(activity.positiveListener);
        activity.progressDialog.setNegativeListener(null);
        activity.progressDialog.setNeutralListener(null);
        activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_timeout));
    }
}
