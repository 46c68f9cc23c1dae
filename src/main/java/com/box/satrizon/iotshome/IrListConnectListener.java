/*
 * Reacts to connection results for the IR list screen and ignores events whose kind differs from
 * the activity's. On success it stores the channel. On the first success it also builds the device
 * store from the entry list for that kind, gives its selection to the adapter and asks for a fresh
 * device list. On failure it empties the shown list and shows the message for the failure code.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class IrListConnectListener implements ConnectListener {
	final ActivityUserIRList activity;
	
	IrListConnectListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onLargeDataFail(String tag, int kind) {
	}

	@Override
	public void onConnectComplete(ChannelSettings channel, int kind) {
		if(kind != activity.kind || channel == null) return;
		activity.node = channel;
		// For kind 2 without compression, an id packet carrying node.boxId is sent first.
		if(activity.kind == 2 && activity.node.compressed == false){
			activity.sendIdPacket(activity.node.boxId);
		}
		// The store is built only once, so later reconnects keep it and don't request the list
		// again, though the id packet above is still sent.
		if(activity.deviceStore == null){
			if(activity.kind == 2){
				activity.deviceStore = new RecordStore(activity.node.serverEntries);
			}
			else if(activity.kind == 1){
				activity.deviceStore = new RecordStore(activity.node.entries);
			}
			else if(activity.kind == 3){
				activity.deviceStore = new RecordStore(activity.node.externalEntries);
			}
			// Type 14 (infrared remote) is enabled before the first selection is taken.
			activity.deviceStore.typeEnabled[14] = true;
			activity.devices = activity.deviceStore.getSelected();
			// The adapter and devices share one list object, so later changes made through devices
			// appear after a notify.
			activity.adapter.items = activity.devices;
			activity.adapter.notifyDataSetChanged();
			
			activity.requestDeviceList();
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings channel, int kind) {
		if(kind != activity.kind) return;
		// The list is cleared in place, which also empties the list object the adapter holds.
		activity.devices.clear();
		if(activity.adapter != null){
			activity.adapter.items = activity.devices;
			activity.adapter.notifyDataSetChanged();
		}
		activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), 
				DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code));
	}

}
