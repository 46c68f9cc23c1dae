package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ScheduleTimeExitListener implements DialogInterface.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleTime activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleTimeExitListener(final ActivityUserSmartplugScheduleTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Dialog button that finishes the screen with result code -77 for the calling activity to
		// handle.
		activity.setResult(-77);
		activity.finish();
	}
}
