/*
 * Dialog button listener that sets result code -78 on the no-box main activity and finishes it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class NoBoxResultCancelListener
		implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	
	NoBoxResultCancelListener(
			ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-78);
		activity.finish();
	}
}
