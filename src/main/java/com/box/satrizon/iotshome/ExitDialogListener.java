/*
 * Dialog button handler that ends the doorbell list with result code -77, whichever button index
 * was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final ActivityUserDoorbellList activity;
	
	ExitDialogListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onClick(DialogInterface iface, int index) {
		activity.setResult(-77);
		activity.finish();
	}

}
