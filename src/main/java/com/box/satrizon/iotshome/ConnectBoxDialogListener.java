/*
 * Positive button of the wrong-password alert; it does nothing, so the screen stays open for
 * another try.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConnectBoxDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxDialogListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
