/*
 * Click handler for the ONVIF camera settings screen. The back image runs the normal back action.
 * The home image finishes the screen with result code -77, the same code that
 * OnvifSettingDialogListener returns.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class OnvifSettingClickListener implements View.OnClickListener
{
    private final ActivityUserOnvifCamSetting activity;

    OnvifSettingClickListener (ActivityUserOnvifCamSetting activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (View view)
    {
        switch (view.getId())
        {
            case R.id.imgBack_user_onvifcam_setting:
                activity.onBackPressed();
                break;
            case R.id.imgHome_user_onvifcam_setting:
                activity.setResult(-77);
                activity.finish();
                break;
        }
    }
}
