package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

/**
 * Handles incoming packets for the list screen. Only packets whose byte 1 is 0 are acted on.
 */
class ListPacketListener implements DataListener {
	final ActivityUserOverheaddoorList activity;

	ListPacketListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onRecv(byte[] packet, ChannelSettings node, int kindGroup) {
		// Drops packets for another kind, and kind 1 or 3 packets without a node. A kind 2 packet
		// may arrive with a null node.
		if (kindGroup != activity.kind
				|| (kindGroup == 1 && null == node)
				|| (kindGroup == 3 && null == node)) {
			// invalid data if packet is for other activity
			return;
		}

		// The packet must hold at least three bytes, or indexing throws.
		switch (packet[1]) {
		case 0: {
			if (packet[2] == 28
					|| packet[2] == 66) {
				FrameBlock framePacket = new FrameBlock(packet);
				DeviceRecord record = new DeviceRecord();
				record.loadFromMessage(framePacket);
				// Records are skipped until the list and node exist and kind is nonzero. They are
				// also skipped when serialHigh is neither 0 nor the node's boxId.
				if (activity.deviceList == null || record == null || activity.node == null
						|| activity.kind == 0
						|| (record.serialHigh != 0 && record.serialHigh != activity.node.boxId)) {
					// don't update for not my subnet
					break;
				}
				
				// A pending icon choice for the same address and serial becomes the record's
				// iconIndex. It is then removed, so it applies once.
				if (activity.entries.size() > 0) {
					int foundFor = -1;
					for (int i = 0; i < activity.entries.size(); i++) {
						PendingIconEntry candidate = (PendingIconEntry) activity.entries.get(i);
						if (candidate.address == record.serialHigh
								&& candidate.serial == record.serialLow) {
							// found
							record.iconIndex = candidate.iconIndex;
							foundFor = i;
							break;
						}
					}
					if (foundFor >= 0) {
						activity.entries.remove(foundFor);
					}
				}
				
				// The second argument is true only for type 28.
				if (activity.deviceList.addOrUpdate(record
						, packet[2] == 28)) {
					activity.adapter.items = activity.deviceList.getSelected();
					activity.adapter.notifyDataSetChanged();
				}
				// The pending state is cleared for every accepted record, whether or not
				// addOrUpdate reported a change.
				activity.deviceList.clearPending();
				
			} else if (packet[2] == 118) {
				FrameBlock framePacket = new FrameBlock(packet);
				Flag record = new Flag();
				record.readFrom(framePacket.payload);

				// if failed to delete item, re-check item list
				if (activity.deviceList != null) {
					// A nonzero flag means the delete failed, so the whole list is requested
					// again. Zero removes the first record matching the header's serials.
					if (record.value != 0) {
						activity.requestNodeList();
					} else {
						int deleteIndex = -1;
						ArrayList<DeviceRecord> collection = activity.deviceList.records;
						for (int i = 0; i < collection.size(); i++) {
							DeviceRecord element = collection.get(i);
							if (element.serialHigh == record.header.serialHigh
									&& element.serialLow == record.header.serialLow) {
								deleteIndex = i;
								break;
							}
						}
						if (deleteIndex >= 0) {
							collection.remove(deleteIndex);
							activity.adapter.items = activity.deviceList
									.getSelected();
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (packet[2] == 126 
					&& activity.deviceList != null
					&& (activity.kind == 2)) {
				FrameBlock framePacket = new FrameBlock(packet);
				BlockPacket block = new BlockPacket();
				block.parse(framePacket.payload);

				// Only kindB 1 is handled. A record removed by that timestamp brings up the
				// disconnect message with code 4.
				if (block.kindB == 1) {
					if (activity.deviceList.removeById(block.timestamp)) {
						activity.adapter.items = activity.deviceList
								.getSelected();
						activity.adapter.notifyDataSetChanged();
						activity.deviceList.clearPending();
						activity.foregroundHelper
								.showAlert(true, activity
										.getString(R.string.dialog_title_message),
										activity.getString(R.string.dialog_content_disconnect)
										+ "(" + 4 + ")");
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void onLargeDataRecv(String from, int remaining, byte[] accumulated) {
		// nothing to do in group activity
	}
}
