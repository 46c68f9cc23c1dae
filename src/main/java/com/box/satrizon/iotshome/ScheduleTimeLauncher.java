/*
 * When the schedule view's range changes, opens the schedule time screen with request code 43,
 * passing the connection, device, current script, script names and all six schedule tables.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;

import com.box.satrizon.iotshome.widget.OnRangeChangedListener;

class ScheduleTimeLauncher implements OnRangeChangedListener {

	final ActivityUserSmartplugScheduleDay activity;
	
	ScheduleTimeLauncher(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRangeChanged(int start, int end) {
		Intent part = new Intent(activity, ActivityUserSmartplugScheduleTime.class);
		part.putExtra("NODE", activity.node);
		part.putExtra("KIND", activity.kind);
		
		part.putExtra("DEVICE", activity.device);
		
		part.putExtra("SCRIPT", activity.scheduleView.getScript());
		// Only start is sent, as WEEK; the end of the range is not passed on.
		part.putExtra("WEEK", start);
		part.putExtra("NAME_ARRAY", activity.scriptNames);
		// scheduleTables needs at least six entries here, or indexing throws.
		part.putExtra("TABLE0", activity.scheduleTables[0]);
		part.putExtra("TABLE1", activity.scheduleTables[1]);
		part.putExtra("TABLE2", activity.scheduleTables[2]);
		part.putExtra("TABLE3", activity.scheduleTables[3]);
		part.putExtra("TABLE4", activity.scheduleTables[4]);
		part.putExtra("TABLE5", activity.scheduleTables[5]);
		
		activity.startActivityForResult(part, 43);
	}

}
