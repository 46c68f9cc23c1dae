/*
 * Keeps the schedule view in step with the week and script spinners on the schedule time screen.
 * The week position picks which day the view shows. A script change stores the view's current
 * array back into tables at the old index before loading the new script's table, so edits survive
 * switching.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for the spinner controls.
 * 
 */
class ScheduleTimeItemSelectedListener implements AdapterView.OnItemSelectedListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleTime activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleTimeItemSelectedListener(final ActivityUserSmartplugScheduleTime activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		switch(parent.getId()) {
		case R.id.spinnerWeek_user_smartplug_scheduletime:
			activity.week = position;
			activity.scheduleView.setWeek(activity.week);
			break;

		case R.id.spinnerScript_user_smartplug_scheduletime:
			// Selecting the same script again does nothing, so the view's current array is neither
			// saved nor reloaded.
			if (activity.script != position) {
				// The save must come before script changes, or the edits would be written into the
				// newly selected slot.
				activity.tables[activity.script] = activity.scheduleView.getScheduleArray();
				activity.script = position;
				activity.scheduleView.setScript(activity.script);
				activity.scheduleView.setScheduleArray(activity.tables[activity.script]);
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing.
	}
}
