/*
 * Switches the schedule day screen to the script picked in its spinner and shows that script's
 * schedule table.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class ScriptSelectListener implements AdapterView.OnItemSelectedListener {

	final ActivityUserSmartplugScheduleDay activity;
	
	ScriptSelectListener(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()) {
		case R.id.spinScript_user_smartplug_scheduleday:
			// The spinner position is used directly as the index into scheduleTables, so the
			// spinner must not list more scripts than there are tables.
			activity.script = position;
			activity.scheduleView.setScript(activity.script);
			activity.scheduleView.setScheduleArray(activity.scheduleTables[activity.script]);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
