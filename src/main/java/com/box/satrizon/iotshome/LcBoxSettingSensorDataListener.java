/*
 * Reacts to network frames for the sensor setting screen and ignores frames from other connection
 * kinds. A frame with second byte 0x00 is dispatched on its third byte. A 0x76 flag for this
 * device, or a 0x7E packet for this box on kind 2, makes settingDialogHelper show a disconnect
 * alert whose OK button runs dialogClickListener. The status-record (0x1C/0x42) and
 * character-record (0xB3/0xBA) branches decode their payload and then do nothing with it.
 * Large-data callbacks are ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerDetailRecord;

class LcBoxSettingSensorDataListener implements DataListener {

	final ActivityUserLCBoxSettingSensor sensor;
	
	LcBoxSettingSensorDataListener(ActivityUserLCBoxSettingSensor sensor) {
		
		this.sensor = sensor;
	}
	
	@Override
	public void onLargeDataRecv(String nameB, int kindB, byte[] payloadB) {
		
		return;
	}

	@Override
	public void onRecv(byte[] bytesB, ChannelSettings nodeB, int kindB) {
		
		// Rejects a frame whose kind differs from sensor.kind, and a kind 1 or kind 3 frame with a
		// null node. Kind 2 is accepted without a node.
		if ( ((kindB == sensor.kind) == false) || ((kindB == 1) && (nodeB == null)) || ((kindB == 3) && (nodeB == null)) ) { return; }
		
		// Reads bytesB[1] and bytesB[2], so a frame must carry at least three bytes.
		switch(bytesB[1]) {
		
			case 0x00: {
			
				if ((bytesB[2] == (byte)0x1C) || (bytesB[2] == (byte)0x42)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					PlayerDetailRecord detail = new PlayerDetailRecord();
					detail.decode(fb.payload);
					
					if ( (detail.header.serialHigh == sensor.device.serialHigh) && (detail.header.serialLow == sensor.device.serialLow) && (detail.header.serialType == sensor.device.serialType) && ((detail.header.serialCode == 0x133) == false) ) {
						
						// status reports are not handled here
					}
					
				} else if ((bytesB[2] == (byte)0x76)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					Flag flag = new Flag();
					flag.readFrom(fb.payload);
					
					// Only serialHigh and serialLow identify the device here. A flag value other
					// than 0 is ignored.
					if ( (flag.value == 0x00) && (sensor.device.serialHigh == flag.header.serialHigh) && (sensor.device.serialLow == flag.header.serialLow) ) {
						
						// The loading state is cleared first so that the alert replaces it.
						sensor.settingDialogHelper.dismissLoading();
						sensor.settingDialogHelper.setPositiveListener(sensor.dialogClickListener);
						sensor.settingDialogHelper.setNegativeListener(null);
						// The shown text is the disconnect message followed by "(4)".
						sensor.settingDialogHelper.showAlert(true, 
								sensor.getString(R.string.dialog_title_message), (sensor.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
					}
				} else if ((bytesB[2] == (byte)0xB3) || (bytesB[2] == (byte)0xBA)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					CharacterDetailRecord characterDetail = new CharacterDetailRecord();
					characterDetail.decode(fb.payload);
					
					if ( (characterDetail.header.serialHigh == sensor.device.serialHigh) && (characterDetail.header.serialLow == sensor.device.serialLow) && (characterDetail.header.serialType != sensor.device.serialType) ) {
						
						// no action
					}
					
				} else if (bytesB[2] == (byte)0x7E) {
					
					// Only kind 2 connections look at this frame. The packet must be kind 0x01 and
					// carry the node's boxId.
					if (sensor.kind == 2) {
						
						FrameBlock fb = new FrameBlock(bytesB);
						BlockPacket packet = new BlockPacket();
						packet.parse(fb.payload);
						
						// The match uses sensor.node.boxId and not the nodeB passed in, because
						// nodeB may be null for kind 2.
						if ( (packet.kindB == 0x01) && (packet.timestamp == sensor.node.boxId) ) {
							
							sensor.settingDialogHelper.dismissLoading();
							sensor.settingDialogHelper.setPositiveListener(sensor.dialogClickListener);
							sensor.settingDialogHelper.setNegativeListener(null);
							sensor.settingDialogHelper.showAlert(true, 
									sensor.getString(R.string.dialog_title_message), (sensor.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
						}
					}
				}
			} break;
		}
		
		return;
	}
}
