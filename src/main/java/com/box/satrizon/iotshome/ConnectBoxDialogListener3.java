/*
 * Alert button handler that ends the connect-box screen with result code -77; the timeout and
 * connection-error alerts use it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConnectBoxDialogListener3 implements DialogInterface.OnClickListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxDialogListener3(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
