/*
 * Handles incoming frames for the power-config activity, dispatching on buffer[1] being 0 and then
 * on buffer[2]. Code 89 ends the screen with the plug data as the result; 28 and 66 decode a
 * device record and refresh savedPlugData when it matches the saved plug's serial and differs from
 * it; 126 and 118 stop polling and show disconnect message 4 when they concern the current node or
 * plug. Frames from another connection kind, or with a null source on kinds 1 and 3, are dropped.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

class PowerconfigRecvListener implements DataListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigRecvListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onRecv (byte[] buffer, ChannelSettings source, int connectionKind) {
		if(connectionKind != activity.kind)
			return;
		
		if(connectionKind == 1)
			if(source == null)
				return;
		
		if(connectionKind == 3)
			if(source == null)
				return;
		
		// Dispatch reads buffer[1] and buffer[2], so each frame must be at least 3 bytes long.
		switch(buffer[1]) {
		case 0:
			switch(buffer[2]) {
			case 89:
				// The screen only finishes while the poll thread is still running, so a reply that
				// arrives after polling has stopped only dismisses the loading dialog.
				if(activity.pollThread != null && activity.pollThread.isAlive()) {
					activity.pollThread.interrupt();
					activity.paused = true; // suppress later poll packet
					
					Intent intentresult = new Intent();
					// The current plugData is returned to the caller under the key "DATA" with
					// RESULT_OK.
					intentresult.putExtra(
							"DATA", 
							activity.plugData);
					activity.setResult(Activity.RESULT_OK, intentresult);
					activity.finish();
				}
				
				activity.dialogHelper.dismissLoading();
				break;
				
			case 28:
			case 66:
				FrameBlock frame;
				frame = new FrameBlock(buffer);
				PlayerRecord plugobj;
				plugobj = new PlayerRecord();
				plugobj.decode(frame.payload);
				
				// The record must carry the saved plug's serialHigh, serialLow and serialType, and
				// any record with serial code 5, 9 or 304 is skipped.
				if(plugobj.header.serialHigh == activity.savedPlugData.serialHigh && 
						plugobj.header.serialLow == activity.savedPlugData.serialLow &&
						plugobj.header.serialType == activity.savedPlugData.serialType &&
						plugobj.header.serialCode != 5 &&
						plugobj.header.serialCode != 9 &&
						plugobj.header.serialCode != 304) {
					DeviceRecord devData;
					devData = new DeviceRecord();
					devData.loadFromPlayerRecord(plugobj);
					
					// The saved copy is reloaded only when something changed: either
					// matchesDefault fails against it or any of levelH, codeI, levelJ or levelK
					// differs.
					if(!(devData.matchesDefault(activity.savedPlugData) && 
							activity.savedPlugData.levelH == devData.levelH &&
							activity.savedPlugData.codeI == devData.codeI &&
							activity.savedPlugData.levelJ == devData.levelJ &&
							activity.savedPlugData.levelK == devData.levelK)){
						activity.savedPlugData.loadFromPlayerRecord(plugobj);
					}
				}
				
				break;
				
			case 126:
				// Only for kind 2, with kindB 1 and a timestamp equal to the current node's
				// boxId. Polling then stops and disconnect message 4 is shown.
				if(activity.kind == 2) {
					FrameBlock frame2;
					frame2 = new FrameBlock(buffer);
					
					BlockPacket pkt;
					pkt = new BlockPacket();
					pkt.parse(frame2.payload);
					
					if(pkt.kindB == 1 && 
							pkt.timestamp == activity.deviceNode.boxId) {
						activity.dialogHelper.dismissLoading();
						
						activity.paused = true;
						if(activity.pollThread != null && activity.pollThread.isAlive())
							activity.pollThread.interrupt();
						
						activity.dialogHelper.setPositiveListener(activity.dismissListener);
						activity.dialogHelper.setNegativeListener(null);
						activity.dialogHelper.showAlert(true, 
								activity.getString(R.string.dialog_title_message), 
								DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 
								4));
					}
				}
				break;
				
			case 118:
				FrameBlock frame3;
				frame3 = new FrameBlock(buffer);
				
				Flag packet;
				packet = new Flag();
				packet.readFrom(frame3.payload);
				
				// Only a value of 0 for this plug's serialHigh and serialLow triggers the
				// disconnect alert; serialType is not compared here, unlike cases 28 and 66.
				if(packet.value == 0 &&
						activity.plugData.serialHigh == packet.header.serialHigh &&
						activity.plugData.serialLow == packet.header.serialLow) {
					
					activity.dialogHelper.dismissLoading();
					
					// paused is set before the interrupt so the poll loop stops even if the
					// interrupt lands during its sleep.
					activity.paused = true;
					if(activity.pollThread != null && activity.pollThread.isAlive())
						activity.pollThread.interrupt();
					
					activity.dialogHelper.setPositiveListener(activity.dismissListener);
					activity.dialogHelper.setNegativeListener(null);
					activity.dialogHelper.showAlert(true, 
							activity.getString(R.string.dialog_title_message), 
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 
							4));
				}
				
				break;
				
			default: break;
			}
			break;
		default: break;
		}
	}
	
	@Override
	public void onLargeDataRecv (String sessionID, int delivery, byte[] data) {
	}
	
}
