/*
 * Handles connection results for the doorbell list and ignores any result whose kind differs from
 * the activity's. On the first successful connect it stores the node, builds the RecordStore
 * filter from the entry set that matches the kind, enables the hidden types, publishes the
 * selection to the adapter and sends a node query. Later completions update the node and may
 * resend the node id, but they keep the existing filter. On failure it empties the list and shows
 * a message for the cause.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

class DoorbellConnectListener implements ConnectListener {

	final ActivityUserDoorbellList activity;
	
	DoorbellConnectListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onLargeDataFail(String fid, int kind) {

	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		
		// A null node is dropped too, so the filter is only built from a real node.
		if(kind != activity.kind || node == null)
			return;
		
		activity.node = node;
		if(activity.kind == 2) {
			if(!activity.node.compressed) {
				activity.sendNodeId(activity.node.boxId);
			}
		}
		if(activity.filter == null) {
			if(activity.kind == 2) {
				// Each kind reads its own entry set: kind 2 uses serverEntries, kind 1 uses entries and
				// kind 3 uses externalEntries.
				activity.filter = new RecordStore(activity.node.serverEntries);
			} else if(activity.kind == 1) {
				activity.filter = new RecordStore(activity.node.entries);
			} else if(activity.kind == 3) {
				activity.filter = new RecordStore(activity.node.externalEntries);
			}
			
			// Sets typeEnabled to true for every index in hiddenIndices before the first
			// getSelected call.
			for(int i=0; i<ActivityUserDoorbellList.hiddenIndices.length; i++) {
				activity.filter.typeEnabled[ActivityUserDoorbellList.hiddenIndices[i]] = true;
			}
			
			activity.items = activity.filter.getSelected();
			activity.adapter.items = activity.items;
			activity.adapter.notifyDataSetChanged();
			activity.sendNodeQuery();
		}
	}

	@Override
	public void onConnectFail(int cause, ChannelSettings node, int kind) {
		
		if(kind != activity.kind)
			return;
		
		activity.items.clear();
		if(activity.adapter != null) {
			activity.adapter.items = activity.items;
			activity.adapter.notifyDataSetChanged();
		}
		activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), cause));
	}

}
