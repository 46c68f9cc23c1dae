/*
 * Dialog button listener that sets stateFlag to 11 and retryCount to 1000 on the midway setup
 * activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RetryConnectDialogListener
		implements DialogInterface.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	RetryConnectDialogListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stateFlag = 11;
		activity.retryCount = 1000;
		// The loading dialog is shown for 90000 ms, which is 90 seconds.
		activity.loadingDialog.showForDuration(90000L);
	}
}
