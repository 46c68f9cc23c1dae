/*
 * Opens a config screen for the tapped list row, passing its record and the activity's node and
 * kind as DEVICE, NODE and KIND extras under request code 62.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityUserOverheaddoorList activity;

	ListItemClickListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent;
		// The tapped position is saved on the activity so later code can find which row was
		// opened.
		activity.position = position;
		DeviceRecord selectedDevice = (DeviceRecord) activity.adapter.items
				.get(position);
		
		// serialCode 12 opens ActivityUserOverheaddoorConfig; any other code opens
		// ActivityUserOverheaddoor2Config with the same extras and request code.
		if (selectedDevice.serialCode == 12) {			
			intent = new Intent(activity, ActivityUserOverheaddoorConfig.class);
			intent.putExtra("DEVICE", selectedDevice);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 62);
		} else {
			intent = new Intent(activity, ActivityUserOverheaddoor2Config.class);
			intent.putExtra("DEVICE", selectedDevice);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 62);
		}
	}

}
