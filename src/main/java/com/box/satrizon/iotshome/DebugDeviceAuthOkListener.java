/*
 * OK button of the camera sign-in dialog: copies user and password into pendingDevice, sends it to
 * pendingNode with pendingKind, then waits up to 13500 ms for the record DebugDeviceNetListener
 * checks.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.widget.EditText;

class DebugDeviceAuthOkListener implements DialogInterface.OnClickListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceAuthOkListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText user, pass;
		String s1, s2;
		
		if (activity.authView == null) return;

		user = (EditText)activity.authView.findViewById(R.id.editUser_dialog_onvif_auth);
		pass = (EditText)activity.authView.findViewById(R.id.editPassword_dialog_onvif_auth);
		
		s1 = user.getText().toString();
		s2 = pass.getText().toString();
		// Both fields empty ends here without sending; one filled field is enough.
		if (s1.equals("") && s2.equals("")) return;
		
		activity.pendingDevice.cameraUser = user.getText().toString();
		activity.pendingDevice.cameraPassword = pass.getText().toString();
		activity.sendDeviceCommand(activity.pendingNode, activity.pendingKind, activity.pendingDevice);
		// Set after sending so the net listener treats the next matching record as the sign-in
		// result; the timeout listener clears it.
		activity.authPending = true;
		activity.netHelper.setTimeoutListener(activity.serviceListener);
		activity.netHelper.showForDuration(13500L);
	}
}
