/*
 * Processes frames received for the schedule setup screen. It uses the same kind and node filter
 * as the settings screen and handles only frames whose second byte is 0x00. Device detail frames
 * that match the device's serials are loaded into activity.device itself, since there is no
 * separate original copy here. Two kinds of disconnect frame show message 4. None of the branches
 * stops a thread or finishes the screen.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerDetailRecord;

class Schedule2SetupRecvListener implements DataListener {
	final ActivityUserLCBoxSchedule2Setup activity;
	
	Schedule2SetupRecvListener(ActivityUserLCBoxSchedule2Setup activity){ this.activity = activity;}
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings node, int type) {
		// kinds 1 and 3 only accept data that comes with a node
		if (type == activity.kind) {
			switch(type) {
			case 1:
				// Returning here drops kind 1 or 3 frames that arrive without a node.
				if (node == null) return;
				break;
			case 3:
				if (node == null) return;
				break;
			}
		} else return;
		
		// Frames with any other second byte are ignored.
		switch(data[1]) {
			case 0x00:
				if (data[2] == 28 || 
						data[2] == 66) {
					FrameBlock block = new FrameBlock(data);
					PlayerDetailRecord pdr = new PlayerDetailRecord();
					pdr.decode(block.payload);
					if (activity.node != null) {
						// When kind is 0, matching kind-0 frames pass the filter, but player
						// details are still skipped here; a null node skips them too.
						if (activity.kind != 0) {
							// Player details are applied only when serialHigh, serialLow and
							// serialType all match.
							if (pdr.header.serialHigh == activity.device.serialHigh &&
									pdr.header.serialLow == activity.device.serialLow &&
									pdr.header.serialType == activity.device.serialType)
								activity.device.loadFromPlayerDetail(pdr);
						}
					}
				} else if (data[2] == -77 || data[2] == -70) {
					FrameBlock block = new FrameBlock(data);
					CharacterDetailRecord cdr = new CharacterDetailRecord();
					cdr.decode(block.payload);

					// Character details need the same three-part serial match.
					if (cdr.header.serialHigh == activity.device.serialHigh &&
							cdr.header.serialLow == activity.device.serialLow &&
							cdr.header.serialType == activity.device.serialType)
						activity.device.loadFromCharacterDetail(cdr);
				} else if (data[2] == 118) {
					FrameBlock block = new FrameBlock(data);
					Flag flag = new Flag();
					flag.readFrom(block.payload);
					// The flag check compares only serialHigh and serialLow and fires only when
					// the value is 0x00.
					if (flag.header.serialHigh == activity.device.serialHigh &&
							flag.header.serialLow == activity.device.serialLow &&
							flag.value == 0x00)
					{
						activity.dialogHelper.dismissLoading();
						activity.dialogHelper.setPositiveListener(activity.dialogListener);
						activity.dialogHelper.setNegativeListener(null);
						activity.dialogHelper.showAlert(true, 
								activity.getString(R.string.dialog_title_message),
								DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				} else if (data[2] == 126) {
					// Subcode 126 matters only for kind 2 and only when kindB is 0x01 and the
					// timestamp equals this node's boxId.
					if (activity.kind == 2) {
						FrameBlock block = new FrameBlock(data);
						BlockPacket bp = new BlockPacket();
						bp.parse(block.payload);
						if (bp.kindB == 0x01) {
							if (bp.timestamp == activity.node.boxId) {
								activity.dialogHelper.dismissLoading();
								activity.dialogHelper.setPositiveListener(activity.dialogListener);
								activity.dialogHelper.setNegativeListener(null);
								activity.dialogHelper.showAlert(true, 
										activity.getString(R.string.dialog_title_message),
										DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
							}
						}
					}
				}
				break;
		}
	}
}
