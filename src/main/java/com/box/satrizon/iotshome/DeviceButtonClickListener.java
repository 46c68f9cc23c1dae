/*
 * Handles the up, pause and down buttons of one list row, bound to a fixed position in the
 * adapter's items; each sends byte 1, 0 or 2 for that row's record.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.connection.DeviceRecord;

public class DeviceButtonClickListener implements View.OnClickListener {
	private int position;
	final DeviceListAdapter adapter;

	public DeviceButtonClickListener(final DeviceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With kind 0 every button press is ignored.
		if (adapter.activity.kind == 0) {
			return;
		}
		DeviceRecord item = (DeviceRecord) adapter.items.get(position);
		switch (v.getId()) {
		case R.id.imgUp_item_overheaddoor:
			// Records with serialCode 12 go through sendCommand; every other code uses
			// sendStatusValue with the same byte, and the up and down cases below split the same
			// way.
			if (item.serialCode == 12) {
				adapter.activity.sendCommand(item, (byte) 1);
			} else {
				adapter.activity.sendStatusValue(item, (byte) 1);
			}
			break;
		case R.id.imgPause_item_overheaddoor:
			if (item.serialCode == 12) {
				adapter.activity.sendCommand(item, (byte) 0);
			} else {
				adapter.activity.sendStatusValue(item, (byte) 0);
			}
			break;
		case R.id.imgDown_item_overheaddoor:
			if (item.serialCode == 12) {
				adapter.activity.sendCommand(item, (byte) 2);
			} else {
				adapter.activity.sendStatusValue(item, (byte) 2);
			}
			break;
		default:
			break;
		}

	}

}
