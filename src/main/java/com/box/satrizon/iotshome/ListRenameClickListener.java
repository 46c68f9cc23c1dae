/*
 * Applies the name typed in the rename dialog to the activity's selected device, sends it out and
 * refreshes the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class ListRenameClickListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoorList activity;
	private final EditTextByteLength input;

	ListRenameClickListener(final ActivityUserOverheaddoorList activity
			, final EditTextByteLength input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The text is trimmed, so an empty or blank entry, or the unchanged name, sends nothing.
		String name = input.getText().toString().trim();
		if (!name.equals("") && !name.equals(activity.selectedDevice.name)) {
			activity.selectedDevice.name = name;
			// serialCode 12 goes out through sendDeviceCommand; any other code goes through
			// sendDeviceStatus.
			if (activity.selectedDevice.serialCode == 12) {
				activity.sendDeviceCommand(activity.selectedDevice);
			} else {
				activity.sendDeviceStatus(activity.selectedDevice);
			}
			
			if (activity.deviceList != null) {
				// Passes false as addOrUpdate's flag; pending changes are cleared at once because
				// the adapter is refreshed just below.
				activity.deviceList.addOrUpdate(activity.selectedDevice, false);
				activity.deviceList.clearPending();
			}
			if (activity.adapter != null) {
				activity.adapter.items = activity.deviceList.getSelected();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

}
