/*
 * Handles the confirm button of the auth dialog. It reads the user and password fields from
 * authDialogView, stores them on pendingDevice, and resends the pending settings with pendingNode
 * and pendingKind.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;
import android.widget.EditText;

import com.box.satrizon.iotshome.R;

class OnvifAuthDialogClickListener
implements DialogInterface.OnClickListener
{
	final ActivityUserNoBoxMain_org activity;

	OnvifAuthDialogClickListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Nothing happens when the dialog view is missing.
		if (activity.authDialogView != null) {
			EditText userText = (EditText)activity.authDialogView.findViewById(R.id.editUser_dialog_onvif_auth);
			EditText passwordText = (EditText)activity.authDialogView.findViewById(R.id.editPassword_dialog_onvif_auth);
			// Proceeds if either field is non-empty; if both are empty, no request is sent.
			if ((!userText.getText().toString().equals("")) || (!passwordText.getText().toString().equals(""))) {
				activity.pendingDevice.authUser = userText.getText().toString();
				activity.pendingDevice.authPassword = passwordText.getText().toString();
				activity.sendDeviceSetting(activity.pendingNode, activity.pendingKind, activity.pendingDevice);
				// Sets loaded and shows the loading view for 13500 ms, with deviceCallback as the
				// timeout listener.
				activity.loaded = true;
				activity.loadingHelper.setTimeoutListener(activity.deviceCallback);
				activity.loadingHelper.showForDuration(13500L);
			}
		}
	}
}
