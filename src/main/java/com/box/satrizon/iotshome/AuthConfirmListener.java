/*
 * Handles the confirm button of the camera credential dialog. When either the user or the password
 * field holds text, both values are stored on the selected device and a status request is sent. It
 * then starts a thread running the activity's update task and shows the message dialog for 13.5
 * seconds.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.widget.EditText;

class AuthConfirmListener implements DialogInterface.OnClickListener {
    final ActivityUserNoBoxMain activity;
    AuthConfirmListener(ActivityUserNoBoxMain main) {
        activity = main;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.dialogView!=null) {
            EditText editUser = (EditText) activity.dialogView.findViewById(R.id.editUser_dialog_onvif_auth);
            EditText editPass = (EditText) activity.dialogView.findViewById(R.id.editPassword_dialog_onvif_auth);
            // Either field alone is enough, so an empty user with a filled password is still saved
            // as typed.
            if(!editUser.getText().toString().equals("") || !editPass.getText().toString().equals("")) {
                activity.selectedDevice.cameraUser = editUser.getText().toString();
                activity.selectedDevice.cameraPassword = editPass.getText().toString();
                activity.sendStatusRequest(activity.selectedNode, activity.selectedKind, activity.selectedDevice);
                // StatusPollTask keeps looping only while lastUpdateTime is non-zero, so this
                // value, taken from serialLow, arms it.
                activity.lastUpdateTime = activity.selectedDevice.serialLow;
                activity.pageIndex = 0;
                // A thread is started only when none is alive, so repeated confirms don't run
                // parallel updaters.
                if(activity.auxThread == null || !activity.auxThread.isAlive()) {
                    activity.auxThread = new Thread(activity.updateRunnable);
                    activity.auxThread.start();
                }
                // gridListener is installed as the timeout callback before the dialog is shown for
                // 13500 ms.
                activity.messageDialog.setTimeoutListener(activity.gridListener);
                activity.messageDialog.showForDuration(13500L);
            }
        }
    }
}
