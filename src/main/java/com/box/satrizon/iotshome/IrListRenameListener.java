/*
 * Applies a name typed in the rename dialog to the selected device. It sends the device, merges
 * the change into the store if there is one, and refreshes the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class IrListRenameListener implements DialogInterface.OnClickListener {
	final ActivityUserIRList activity;
	private final EditTextByteLength nameInput;
	
	IrListRenameListener(ActivityUserIRList activity, EditTextByteLength input){
		this.activity = activity;
		this.nameInput = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();
		// Trimmed input that is empty or equal to the current name skips the send and the refresh.
		if(name.equals("") || name.equals(activity.selectedDevice.name)) return; //沒有新名稱則略過處理
		
		activity.selectedDevice.name = name;
		activity.sendDevice( activity.selectedDevice ); //回傳
		
		if(activity.deviceStore != null == true){
			// false is the same merge flag that 0x42 frames use in the receive listener.
			activity.deviceStore.addOrUpdate( activity.selectedDevice, false ); //修改
			activity.deviceStore.clearPending();
		}
		if(activity.adapter != null == true){
			activity.adapter.items = activity.devices;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
