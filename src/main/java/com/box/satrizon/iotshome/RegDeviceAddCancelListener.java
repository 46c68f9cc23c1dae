/*
 * Dialog button handler that ends the 433 device add screen with result code -77, the same code
 * the IR list uses when closing.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RegDeviceAddCancelListener implements DialogInterface.OnClickListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddCancelListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult( -77 );
		activity.finish();
	}
}
