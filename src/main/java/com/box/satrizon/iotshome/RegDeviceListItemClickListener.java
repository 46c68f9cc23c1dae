/*
 * Opens ActivityUserJuPad433RegDeviceAdd in edit mode for the tapped row with request code 42. It
 * passes the record, the node and the master device.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;

class RegDeviceListItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListItemClickListener(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		DeviceRecord devx = (DeviceRecord) activity.adapter.items.get(position);
		// The position is stored before launching, so RegDeviceListDeleteListener can later find
		// this row through selectedPosition.
		activity.selectedPosition = position;
		Intent intent = new Intent(activity, ActivityUserJuPad433RegDeviceAdd.class);
		intent.putExtra("NODE", activity.node);
		intent.putExtra("EDIT_MODE", true);
		intent.putExtra("DEVICE", devx);
		intent.putExtra("DEVICE_MASTER", activity.device);
		activity.startActivityForResult(intent, 42);
	}
}
