/*
 * Handles incoming frames for the doorbell list. It drops frames whose kind differs from the
 * activity's and, for kinds 1 and 3, frames that arrive without a node. Only frames with byte 1
 * equal to 0 are handled, and byte 2 picks the message: a flag reply removes a record or
 * re-queries the node, a device record is added to or updated in the filter, and a disconnect
 * removes a record for kind 2. Each of these that changes the filter republishes getSelected to
 * the adapter.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Flag;

class DoorbellRecvListener implements DataListener {

	final ActivityUserDoorbellList activity;
	
	DoorbellRecvListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onLargeDataRecv(String aid, int kind, byte[] data) {
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		if(kind != activity.kind)
			return;
		switch(kind) {
		case 1:
			if(node == null) return;
			break;
		case 3:
			if(node == null) return;
			break;
		}
		
		switch(data[1]) {
		case 0:
			switch(data[2]) {
			case 'v': // flag reply
				FrameBlock bF = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom(bF.payload);
				
				if(activity.filter == null) break;
				
				// Flag value 0 removes the record whose serialHigh and serialLow both match the
				// flag header. Any other value asks the node for the list again.
				if(flag.value == 0) {
					int index = -1;
					for(int i=0; i<activity.filter.records.size(); i++) {
						DeviceRecord rec = (DeviceRecord)activity.filter.records.get(i);
						if(rec.serialHigh == flag.header.serialHigh && rec.serialLow == flag.header.serialLow) {
							index = i;
							break;
						}
					}
					if(index >= 0) {
						activity.filter.records.remove(index);
						activity.items = activity.filter.getSelected();
						activity.adapter.items = activity.items;
						activity.adapter.notifyDataSetChanged();
					}
				} else {
					activity.sendNodeQuery();
				}
				break;
			case 28: // device record
			case 66:
				FrameBlock vF = new FrameBlock(data);
				DeviceRecord rec = new DeviceRecord();
				rec.loadFromMessage(vF);
				
				if(activity.filter == null || rec == null) break;
				if(activity.node == null || activity.kind == 0) break;
				// A nonzero box serial must equal the node's boxId. A record with box serial 0
				// is always accepted.
				if(rec.serialHigh != 0) {
					if(rec.serialHigh != activity.node.boxId) break;
				}
				
				// A pending icon choice for the same box and kit becomes the record's iconIndex,
				// then the choice is dropped.
				if(activity.slots.size() > 0) {
					int index = -1;
					for(int i=0; i<activity.slots.size(); i++) {
						PendingIcon slot = (PendingIcon)activity.slots.get(i);
						if(slot.boxId == rec.serialHigh && slot.kitId == rec.serialLow) {
							index = i;
							rec.iconIndex = slot.iconIndex;
							break;
						}
					}
					if(index >= 0) activity.slots.remove(index);
				}
				
				// Code 28 passes renewal=true to addOrUpdate and 66 passes false. The list is
				// republished only when addOrUpdate returns true.
				boolean renewal = data[2] == 28;
				if(activity.filter.addOrUpdate(rec, renewal)) {
					activity.items = activity.filter.getSelected();
					activity.adapter.items = activity.items;
					activity.adapter.notifyDataSetChanged();
				}
				
				// clearPending runs after every accepted record, whether or not addOrUpdate
				// reported a change.
				activity.filter.clearPending();
				break;
			case '~': // disconnect
				if(activity.filter == null || activity.kind != 2) break;
				FrameBlock cF = new FrameBlock(data);
				BlockPacket bp = new BlockPacket();
				bp.parse(cF.payload);
				if(bp.kindB == 1) {
					// For kind 2 with kindB 1, the packet's timestamp is the id passed to
					// removeById. The alert appears only when a record was actually removed.
					boolean hasRemoved = activity.filter.removeById(bp.timestamp);
					if(hasRemoved) {
						activity.items = activity.filter.getSelected();
						activity.adapter.items = activity.items;
						activity.adapter.notifyDataSetChanged();
						activity.filter.clearPending();
						
						String msg = activity.getString(R.string.dialog_content_disconnect);
						msg += "(" + Integer.toString(4) + ")";
						activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
					}
				}
				break;
			}
			break;
		}
	}

}
