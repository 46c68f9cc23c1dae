package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Dialog button listener that ignores every click, whichever button is pressed.
 */
class ScheduleListNoOpClickListener implements DialogInterface.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListNoOpClickListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
