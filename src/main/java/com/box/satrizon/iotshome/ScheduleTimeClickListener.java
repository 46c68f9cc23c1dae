package com.box.satrizon.iotshome;

import android.view.View;

/*
 * Listen to the click events from the control objects.
 */

class ScheduleTimeClickListener implements View.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleTime activity;

	/**
	 * Construct the listener for its parent activity.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleTimeClickListener(final ActivityUserSmartplugScheduleTime activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.imgBack_user_smartplug_scheduletime:
			activity.onBackPressed();
			break;

		case R.id.imgRefresh_user_smartplug_scheduletime:
			activity.dialogHelper.showForDuration(1000L);
			break;

		case R.id.imgBroom_user_smartplug_scheduletime:
			// Clear the 24 hours of the selected day.
			final byte[] array = activity.scheduleView.getScheduleArray();
			// The array holds 24 entries per day, starting at 24 times week. For example, week 2
			// clears entries 48 to 71.
			for (int i = 24 * activity.week; i < 24 * activity.week + 24; i++) {
				array[i] = 0;
			}
			// The cleared array becomes the current script's table before the view shows it again.
			activity.tables[activity.script] = array;
			activity.scheduleView.setScheduleArray(activity.tables[activity.script]);
			break;

		default:
			break;
		}
	}
}
