/*
 * Reacts to connection events for the overhead-door list screen, ignoring any event whose kind
 * differs from the activity's. The first completed connection builds activity.deviceList from the
 * kind's entry list, enables the supported device types, fills the adapter and requests the node
 * list. Later completions merge the new entries into the same store and refresh the adapter only
 * when it reports pending changes. A failure empties the list and shows the disconnect message for
 * the cause.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class ListConnectListener implements ConnectListener {
	final ActivityUserOverheaddoorList activity;

	ListConnectListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kindGroup) {
		// A null node is ignored too, since every step below reads it.
		if (kindGroup == activity.kind && node != null) {
			activity.node = node;
			
			if (activity.kind == 2 && !activity.node.compressed) {
				activity.sendIdRequest(activity.node.boxId);
			}
			
			// A null deviceList marks the first connection, when the store has not yet been built.
			if (activity.deviceList == null) {
				if (activity.kind == 2) {
					activity.deviceList = new RecordStore(activity.node.serverEntries);
				} else if (activity.kind == 1) {
					activity.deviceList = new RecordStore(activity.node.entries);
				} else if (activity.kind == 3) {
					activity.deviceList = new RecordStore(activity.node.externalEntries);
				}
				// initialize for list
				for (int i = 0; i < ActivityUserOverheaddoorList.supportedKinds.length; i++) {
					activity.deviceList.typeEnabled[ActivityUserOverheaddoorList.supportedKinds[i]] = true;
				}
				activity.adapter.items = activity.deviceList.getSelected();
				activity.adapter.notifyDataSetChanged();
				
				activity.requestNodeList();				
			} else {
				ArrayList<DeviceRecord> entries = null;
				if (kindGroup == 1) {
					entries = activity.node.entries;
				} else if (kindGroup == 3) {
					entries = activity.node.externalEntries;
				} else if (kindGroup == 2) {
					entries = activity.node.serverEntries;
				}
				
				if (entries != null) {
					// add every recent device record to list
					for (final DeviceRecord record : entries) {
						activity.deviceList.add(record);
					}
					// single notify to update view if anything is pending
					if (activity.deviceList.hasPending()) {
						activity.deviceList.clearPending();
						activity.adapter.items = activity.deviceList
								.getSelected();
						activity.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onConnectFail(int cause, ChannelSettings node, int kindGroup) {
		if (kindGroup != activity.kind) {
			// invalid even if for other activity
		} else {
			if (activity.adapter != null) {
				// Clearing the items before the alert leaves no stale devices on screen.
				activity.adapter.items.clear();
				activity.adapter.notifyDataSetChanged();
			}
			activity.foregroundHelper.showAlert(true,
					activity.getString(R.string.dialog_title_message),
					DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), cause));
		}
	}

	@Override
	public void onLargeDataFail(String until, int size) {
		// nothing to do for activity
	}

}
