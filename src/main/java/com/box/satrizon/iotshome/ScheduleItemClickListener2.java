/*
 * Opens the schedule setup screen for a tapped row. It passes the node, connection kind, device
 * and the row's slot, and remembers the row position in selectedIndex.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.netservice.ItemSlot;

class ScheduleItemClickListener2 implements AdapterView.OnItemClickListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleItemClickListener2(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ItemSlot slot = (ItemSlot)activity.adapter.items.get(position);
		activity.selectedIndex = position;

		Intent intent = new Intent(activity, ActivityUserSmartplugSchedule2Setup.class);
		intent.putExtra("NODE", activity.node);
		intent.putExtra("KIND", activity.connectKind);
		intent.putExtra("DEVICE", activity.device);
		intent.putExtra("SCHEDULE", slot);
		// Request code 42 is shared with the add button in ScheduleToolbarListener, which passes a
		// null schedule and a selectedIndex of -1 instead.
		activity.startActivityForResult(intent, 42);
	}
}
