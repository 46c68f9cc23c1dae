/*
 * Dialog button listener that finishes the midway setup activity with Activity.RESULT_CANCELED as
 * its result.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class ResultOkExitListener
		implements DialogInterface.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	ResultOkExitListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
