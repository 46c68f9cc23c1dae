/*
 * Connection callback for the debug device list. On the first success for the screen's kind it
 * records the node, builds a store from that kind's entry list, enables all types, fills the
 * adapter and requests status. Kind 2 also sends a MAC request when the node is not compressed. A
 * failure empties the list and shows the text for the error code.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.Arrays;

class DebugDeviceStatusCallback implements ConnectListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceStatusCallback(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings node, int deviceKind) {
		if (deviceKind != activity.deviceKind || node == null) return;
		
		activity.node = node;
		
		// The MAC request goes out on every completed connection of kind 2, even when the store
		// already exists.
		if (activity.deviceKind == 2) {
			if (!activity.node.compressed) {
				activity.sendMacRequest(activity.node.boxId);
			}
		}
		
		// The store is built only once; later completions only replace node.
		if (activity.deviceStore == null) {
			// Kind 2 uses serverEntries, kind 1 entries and kind 3 externalEntries.
			if (activity.deviceKind == 2) {
				activity.deviceStore = new RecordStore(activity.node.serverEntries);
			} else if (activity.deviceKind == 1) {
				activity.deviceStore = new RecordStore(activity.node.entries);
				
			} else if (activity.deviceKind == 3) {
				activity.deviceStore = new RecordStore(activity.node.externalEntries);
			}
		
			// Every type flag is set true, so getSelected includes records of all types.
			Arrays.fill(activity.deviceStore.typeEnabled, true);
			activity.devices = activity.deviceStore.getSelected();
			activity.deviceAdapter.items = activity.devices;
			activity.deviceAdapter.notifyDataSetChanged();
			
			activity.requestDeviceStatus();
		}
	}
	
	@Override
	public void onConnectFail(int errorCode, ChannelSettings node, int deviceKind) {
		if (deviceKind != activity.deviceKind) return;
		
		activity.devices.clear();
		// The adapter is refreshed only if it exists; the alert is shown either way.
		if (activity.deviceAdapter != null) {
			activity.deviceAdapter.items = activity.devices;
			activity.deviceAdapter.notifyDataSetChanged();
		}
		
		activity.netHelper.showAlert(true,	activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode));
	}
	
	@Override
	public void onLargeDataFail(String name, int errorCode) {
		// Method not used by this activity
	}
}
