/*
 * Closes the change-password screen with result -77 when the alert's button is pressed. Screens
 * that pass on codes of -77 or lower then finish in turn.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.DialogInterface;

class ChangePasswordDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserHicameraUseSettingChangePassword activity;

    ChangePasswordDialogListener(ActivityUserHicameraUseSettingChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-77);
        activity.finish();
    }
}
