/*
 * Applies a new device name from the rename dialog: the trimmed input is sent to the device,
 * stored in the filter and redrawn in the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class RenameDialogListener implements DialogInterface.OnClickListener {

	private final EditTextByteLength nameInput;
	final ActivityUserDoorbellList activity;
	
	RenameDialogListener(ActivityUserDoorbellList invokeActivity, EditTextByteLength input) {
		activity = invokeActivity;
		nameInput = input;
	}
	
	@Override
	public void onClick(DialogInterface iface, int index) {
		String text = nameInput.getText().toString().trim();
		// Empty or unchanged names stop here, so nothing is sent. For example, input "  Door  "
		// against the name "Door" trims to an equal name.
		if(text.equals("") || text.equals(activity.selectedDevice.name)) return;
		activity.selectedDevice.name = text;
		activity.sendDeviceSettings(activity.selectedDevice);
		if(activity.filter != null) {
			activity.filter.addOrUpdate(activity.selectedDevice, false);
			activity.filter.clearPending();
		}
		if(activity.adapter != null) {
			activity.adapter.items = activity.items;
			activity.adapter.notifyDataSetChanged();
		}
	}

}
