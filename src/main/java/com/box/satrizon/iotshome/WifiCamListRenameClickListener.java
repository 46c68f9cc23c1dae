/*
 * Confirm handler for renaming the selected device. The trimmed input replaces the name only when
 * it is non-empty and differs from the current one. The change is then sent to the device, written
 * to the local store and shown.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class WifiCamListRenameClickListener implements DialogInterface.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	/**
	 * Text field of the rename dialog, read when the button is clicked.
	 */
	private final EditTextByteLength nameInput;
	
	WifiCamListRenameClickListener(ActivityUserWifiCamList activity, EditTextByteLength nameInput){
		this.activity = activity;
		this.nameInput = nameInput;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();

		if(!name.equals("") && !name.equals(activity.selectedDevice.name)){
			activity.selectedDevice.name = name;
			activity.sendDeviceUpdate(activity.selectedDevice);
			// The same record is written into the store so the list shows the new name straight
			// away.
			if(activity.deviceList != null){
				activity.deviceList.addOrUpdate(activity.selectedDevice, false);
				activity.deviceList.clearPending();
			}
			
			if(activity.adapter != null){
				activity.adapter.items = activity.deviceList.getSelected();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
