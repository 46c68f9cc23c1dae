/*
 * Handles incoming frames for the light control configuration screen and ignores other connection
 * kinds. For frames whose second byte is 0x00, the third byte picks the action. Status records for
 * the device refresh device and its originalDevice snapshot. A 0x57 extra-data frame sets pending
 * and loads mode-specific query data. A 0x1E frame finishes the screen with the device as result
 * once ready is set. A 0x76 flag, or a 0x7E packet on kind 2, stops the worker and shows a
 * disconnect alert. Status and extra-data frames are matched against originalDevice, but flags are
 * matched against device.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.PositionRecord;
import com.box.satrizon.netservice.SkillInfo;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

class LightCtrlConfigDataListener implements DataListener {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigDataListener(ActivityUserLightCtrlConfig config) {
		
		this.config = config;
	}
	
	@Override
	public void onLargeDataRecv(String nameB, int kindB, byte[] payloadB) {
		
		return;
	}

	@Override
	public void onRecv(byte[] bytesB, ChannelSettings nodeB, int kindB) {
		
		// Drops frames from another kind, and kind 1 or kind 3 frames with a null node.
		if ( ((kindB == config.kind) == false) || ((kindB == 1) && (nodeB == null)) || ((kindB == 3) && (nodeB == null)) ) { return; }
		
		switch(bytesB[1]) {
		
			case 0x00: {
			
				if ((bytesB[2] == (byte)0x1C) || (bytesB[2] == (byte)0x42)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					PlayerRecord record = new PlayerRecord();
					record.decode(fb.payload);
					
					// The accepted serial codes 0x0D, 0x12, 0x12F and 0x10 are 13, 18, 303 and 16
					// in decimal, the same set checked for 0x57 frames.
					if ( (record.header.serialHigh == config.originalDevice.serialHigh) && (record.header.serialLow == config.originalDevice.serialLow) && (record.header.serialType == config.originalDevice.serialType) && ((record.header.serialCode == 0x0D) || (record.header.serialCode == 0x12) || (record.header.serialCode == 0x12F) || (record.header.serialCode == 0x10)) ) {
						
						DeviceRecord dr = new DeviceRecord();
						dr.loadFromPlayerRecord(record);
						
						// The device is reloaded only if the record differs from the snapshot, or
						// if either on flag differs from the displayed device. Otherwise only the
						// view is refreshed.
						if ( (dr.matchesDefault(config.originalDevice) == false) || (dr.primaryOn != config.device.primaryOn) || (dr.secondaryOn != config.device.secondaryOn) ) {
							
							config.device.loadFromPlayerRecord(record);
							
							// Cached query data is applied again after loadFromPlayerRecord, so
							// the device still carries it.
							if (config.deviceMode == 2) {
								
								if (config.deviceQueryV2 != null) {
									config.device.loadFromPosition(config.deviceQueryV2);
								}
								
							} else if (config.deviceMode == 1) {
								
								if (config.deviceQuery != null) {
									config.device.loadFromSkillInfo(config.deviceQuery);
								}
							}
							
							// The new copy becomes the baseline for the next status comparison.
							config.originalDevice = config.device.copy();
						}
						
						config.refreshView();
					}
					
				} else if ((bytesB[2] == (byte)0x76)) {
					
					FrameBlock fb = new FrameBlock(bytesB);
					Flag flag = new Flag();
					flag.readFrom(fb.payload);
					
					// Matches the flag against device rather than originalDevice, on serialHigh
					// and serialLow only.
					if ( (flag.value == 0x00) && (config.device.serialHigh == flag.header.serialHigh) && (config.device.serialLow == flag.header.serialLow) ) {
						
						config.confirmDialog.dismissLoading();
						
						// The worker is stopped before the alert so that polling ends once the
						// device is reported offline.
						config.paused = true;
						
						if (config.worker != null) {
							if (config.worker.isAlive()) { config.worker.interrupt(); }
						}
						
						config.confirmDialog.setPositiveListener(config.saveClick);
						config.confirmDialog.setNegativeListener(null);
						config.confirmDialog.showAlert(true, 
								config.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(config.getApplicationContext(), 4));
					}
				} else if (bytesB[2] == (byte)0x1E) {
					
					// A 0x1E frame is ignored until ready is set. After that it returns RESULT_OK
					// with the current device in the DEVICE extra.
					if (config.ready) {
						
						config.confirmDialog.dismissLoading();
						
						Intent intent = new Intent();
						intent.putExtra("DEVICE", config.device);
						config.setResult(Activity.RESULT_OK, intent);
						config.finish();
					}
					
				} else if ((bytesB[2] == (byte)0x57)) {
					
					// pending is set for every 0x57 frame, even one that fails the match below.
					// This is enough to suppress the 15 s wait in the connect listener.
					config.pending = true;
					
					FrameBlock fb = new FrameBlock(bytesB);
					ExtraData extra = new ExtraData();
					extra.parse(fb.payload);
					
					// The frame must also carry kindByte 6 and one of serial codes 13, 18, 303 or
					// 16.
					if ( (extra.header.serialHigh == config.originalDevice.serialHigh) && (extra.header.serialLow == config.originalDevice.serialLow) && (extra.header.serialType == config.originalDevice.serialType) && ((extra.header.serialCode == 13) || (extra.header.serialCode == 18) || (extra.header.serialCode == 303) || (extra.header.serialCode == 16)) && (extra.kindByte == 6) ) {
							
						if (config.deviceMode == 2) {
							
							config.deviceQueryV2 = new PositionRecord();
							// The payload is read from offset 0. Both device and originalDevice
							// receive the query, so the snapshot keeps matching in later
							// comparisons.
							config.deviceQueryV2.readAt(extra.payloadBytes, 0);
							
							config.device.loadFromPosition(config.deviceQueryV2);
							config.originalDevice.loadFromPosition(config.deviceQueryV2);
							
						} else if (config.deviceMode == 1) {
							
							config.deviceQuery = new SkillInfo();
							config.deviceQuery.parseAt(extra.payloadBytes, 0);
							
							config.device.loadFromSkillInfo(config.deviceQuery);
							config.originalDevice.loadFromSkillInfo(config.deviceQuery);
						}
						
						config.refreshView();
						
						// The loading state is cleared only after a matching extra-data frame.
						config.confirmDialog.dismissLoading();
					}
					
				} else if (bytesB[2] == (byte)0x7E) {
					
					// Only kind 2 connections handle this frame. The match is on packet kind 0x01
					// with a timestamp equal to the node's boxId.
					if (config.kind == 2) {
						
						FrameBlock fb = new FrameBlock(bytesB);
						BlockPacket packet = new BlockPacket();
						packet.parse(fb.payload);
						
						// Only a kind 0x01 packet whose timestamp equals config.node.boxId stops
						// the worker and shows the alert.
						if ( (packet.kindB == 0x01) && (packet.timestamp == config.node.boxId) ) {
							
							config.confirmDialog.dismissLoading();
							
							config.paused = true;
							
							if (config.worker != null) {
								if (config.worker.isAlive()) { config.worker.interrupt(); }
							}
							
							config.confirmDialog.setPositiveListener(config.saveClick);
							config.confirmDialog.setNegativeListener(null);
							config.confirmDialog.showAlert(true, 
									config.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(config.getApplicationContext(), 4));
						}
					}
				}
			} break;
		}
		
		return;
	}
}
