/*
 * Dialog button listener that sets result code -77 on the midway setup activity and finishes it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ResultCancelExitListener
		implements DialogInterface.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	ResultCancelExitListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
