/*
 * Dialog button listener for the no-box main screen whose click handler is empty; it keeps the
 * activity but never reads it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class NoBoxEmptyDialogListener
		implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	
	NoBoxEmptyDialogListener(
			ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
