/*
 * Opens settings for the tapped row, using its position as an index into activity.devices, so the
 * adapter must show that same list in the same order.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;

class DebugDeviceItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceItemClickListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openDeviceSettings(activity.node, activity.deviceKind, (DeviceRecord)activity.devices.get(position));
	}
}
