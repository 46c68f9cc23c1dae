/*
 * Dialog button handler that closes the schedule setup screen with result code -77, whichever
 * button was pressed, without returning the schedule.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class Schedule2SetupCancelListener implements DialogInterface.OnClickListener {
	final ActivityUserLCBoxSchedule2Setup activity;
	Schedule2SetupCancelListener(ActivityUserLCBoxSchedule2Setup activity) { this.activity = activity; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
