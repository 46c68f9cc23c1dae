package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button that finishes the screen and reports RESULT_CANCELED to the activity that started
 * it.
 */
class ScheduleListCancelListener implements DialogInterface.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListCancelListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
