/*
 * Reacts to network frames for the relay setting screen, and only to frames that arrive on the
 * screen's own connection kind. A frame whose second byte is 0x00 is dispatched on its third byte.
 * Two branches end in a disconnect alert whose OK button runs relay.dialogListener: 0x76, and 0x7E
 * on kind 2 only. The 0x1C/0x42 and 0xB3/0xBA branches decode a record and then take no action.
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

class LcBoxSettingRelayDataListener implements DataListener {

	final ActivityUserLCBoxSettingRelay relay;
	
	LcBoxSettingRelayDataListener(ActivityUserLCBoxSettingRelay relay) {
		
		this.relay = relay;
	}
	
	@Override
	public void onLargeDataRecv(String nameB, int kindB, byte[] payloadB) {
		
		return;
	}

	@Override
	public void onRecv(byte[] bytesB, ChannelSettings nodeB, int kindB) {
		
		// Drops frames from another connection kind, and kind 1 or kind 3 frames that have no
		// node. Kind 2 frames pass even when nodeB is null.
		if ( ((kindB == relay.kind) == false) || ((kindB == 1) && (nodeB == null)) || ((kindB == 3) && (nodeB == null)) ) { return; }
		
		// Expects at least three bytes. The second byte picks the frame class, and only 0x00 is
		// handled.
		switch(bytesB[1]) {
		
			case 0x00: {
			
				if ((bytesB[2] == (byte)0x1C) || (bytesB[2] == (byte)0x42)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					PlayerDetailRecord detail = new PlayerDetailRecord();
					detail.decode(fb.payload);
					
					if ( (detail.header.serialHigh == relay.device.serialHigh) && (detail.header.serialLow == relay.device.serialLow) && (detail.header.serialType == relay.device.serialType) && ((detail.header.serialCode == 0x133) == false) ) {
						
						// status reports are not handled here
					}
					
				} else if ((bytesB[2] == (byte)0x76)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					Flag flag = new Flag();
					flag.readFrom(fb.payload);
					
					// A flag value of 0 on this device's serialHigh/serialLow pair triggers the
					// alert. serialType is not compared for this frame.
					if ( (flag.value == 0x00) && (relay.device.serialHigh == flag.header.serialHigh) && (relay.device.serialLow == flag.header.serialLow) ) {
						
						// The loading state is dismissed before the alert is shown, so the alert
						// takes its place.
						relay.confirmDialog.dismissLoading();
						relay.confirmDialog.setPositiveListener(relay.dialogListener);
						relay.confirmDialog.setNegativeListener(null);
						// The message is the disconnect text with "(4)" appended.
						relay.confirmDialog.showAlert(true, 
								relay.getString(R.string.dialog_title_message), (relay.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
					}
				} else if ((bytesB[2] == (byte)0xB3) || (bytesB[2] == (byte)0xBA)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					CharacterDetailRecord characterDetail = new CharacterDetailRecord();
					characterDetail.decode(fb.payload);
					
					if ( (characterDetail.header.serialHigh == relay.device.serialHigh) && (characterDetail.header.serialLow == relay.device.serialLow) && (characterDetail.header.serialType != relay.device.serialType) ) {
						
						// no action
					}
					
				} else if (bytesB[2] == (byte)0x7E) {
					
					// This frame is handled only on kind 2 connections. It matches when the packet
					// timestamp equals the node's boxId.
					if (relay.kind == 2) {
						
						FrameBlock fb = new FrameBlock(bytesB);
						BlockPacket packet = new BlockPacket();
						packet.parse(fb.payload);
						
						// Compares against relay.node rather than the frame's nodeB, which can be
						// null on kind 2.
						if ( (packet.kindB == 0x01) && (packet.timestamp == relay.node.boxId) ) {
							
							relay.confirmDialog.dismissLoading();
							relay.confirmDialog.setPositiveListener(relay.dialogListener);
							relay.confirmDialog.setNegativeListener(null);
							relay.confirmDialog.showAlert(true, 
									relay.getString(R.string.dialog_title_message), (relay.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")"));
						}
					}
				}
			} break;
		}
		
		return;
	}
}
