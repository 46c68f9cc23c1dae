/*
 * Any button on the dialog, whichever was pressed, sets result code -77 and finishes the settings
 * activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OnvifSettingDialogListener implements DialogInterface.OnClickListener
{
    private final ActivityUserOnvifCamSetting activity;

    OnvifSettingDialogListener (ActivityUserOnvifCamSetting activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        activity.setResult(-77);
        activity.finish();
    }
}
