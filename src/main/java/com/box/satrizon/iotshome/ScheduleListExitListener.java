package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Dialog button that finishes the screen with result code -77 for the calling activity to handle.
 */
class ScheduleListExitListener implements DialogInterface.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListExitListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
