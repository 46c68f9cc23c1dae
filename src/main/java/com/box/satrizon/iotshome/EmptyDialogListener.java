/*
 * Dialog button listener whose click handler is empty; it keeps the setup activity but never reads
 * it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class EmptyDialogListener
		implements DialogInterface.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	EmptyDialogListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
