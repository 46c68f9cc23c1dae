/*
 * Confirm handler for the credentials dialog. It copies the typed user name and password into the
 * selected device, sends the update, and starts a 13.5-second progress wait. The timeout listener
 * ends that wait unless a reply arrives first.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.widget.EditText;

class WifiCamListAuthClickListener implements DialogInterface.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListAuthClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Without the dialog view there are no fields to read, so nothing is sent.
		if(activity.authDialogView == null){
			return;
		}
		
		EditText editUser_dialog_onvif_auth = (EditText)activity.authDialogView.findViewById(R.id.editUser_dialog_onvif_auth);
		EditText editPassword_dialog_onvif_auth = (EditText)activity.authDialogView.findViewById(R.id.editPassword_dialog_onvif_auth);
		
		// Both fields empty leaves the device unchanged. One filled field is enough to send.
		if(editUser_dialog_onvif_auth.getText().toString().equals("") && editPassword_dialog_onvif_auth.getText().toString().equals("")){
			return;
		}
		
		activity.selectedDevice.cameraUser = editUser_dialog_onvif_auth.getText().toString();
		activity.selectedDevice.cameraPassword = editPassword_dialog_onvif_auth.getText().toString();

		activity.sendAuthUpdate(activity.selectedDevice); 

		// Set before the wait begins so the receive listener acts on the next record it accepts
		// for this device.
		activity.reloading = true;
		activity.progressHelper.setTimeoutListener(activity.timeoutListener);
		activity.progressHelper.showForDuration(13500L);
	}
}
