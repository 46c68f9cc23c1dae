/*
 * Called when the loading dialog times out. It hides the loading state and shows a timeout alert
 * whose only button runs dialogListener. The negative and neutral listeners are cleared, so
 * handlers left over from earlier alerts are not attached to this one.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class OnvifSettingTimeoutListener implements TimeoutListener
{
    private final ActivityUserOnvifCamSetting activity;

    OnvifSettingTimeoutListener (ActivityUserOnvifCamSetting activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTimeout()
    {
        activity.progressDialog.dismissLoading();
        activity.progressDialog.setPositiveListener(activity.dialogListener);
        activity.progressDialog.setNegativeListener(null);
        activity.progressDialog.setNeutralListener(null);
        activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_timeout));
    }
}
