/*
 * Handles IP camera frames whose byte 1 is 0, choosing the action by byte 2. Message 30 finishes
 * the screen with RESULT_OK and the device. A value-0 flag for this device (0x76), or a block
 * packet naming this box for kind 2 (0x7e), stops streaming and shows disconnect code 4. Unlike
 * the DVR listener, frames are not filtered against ipCamera.kind.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class IpCameraRecvListener implements DataListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraRecvListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {
		// not used
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		// Kinds 1 and 3 need a node; other kinds proceed without one.
		if(kind == 1 && node == null)
			return;
		
		if(kind == 3 && node == null)
			return;
		
		switch(data[1]) {
		case 0:
			// Message 30 counts as success: the device goes back under "DEVICE" without the
			// payload being read.
			if(data[2] == 30) {
				ipCamera.loadingDialog.dismissLoading();
				
				Intent resultIntent = new Intent();
				
				resultIntent.putExtra("DEVICE", ipCamera.device);
				ipCamera.setResult(Activity.RESULT_OK, resultIntent);
				ipCamera.finish();
				
				break;
			}
			
			if(data[2] == 0x7e) {
				// Kind 2 only: a block packet of kindB 1 matching node.boxId stops streaming
				// and shows disconnect code 4.
				if(ipCamera.kind == 2) {
					FrameBlock frameBlock = new FrameBlock(data);
					BlockPacket blockPacket = new BlockPacket();
					blockPacket.parse(frameBlock.payload);
					
					if(blockPacket.kindB == 1) {
						// The packet's timestamp field is compared with the box id, so only blocks
						// naming this box end the stream.
						if(blockPacket.timestamp == ipCamera.node.boxId) {
							ipCamera.loadingDialog.dismissLoading();
							ipCamera.stopped = true;
							
							if(ipCamera.streamThread != null && ipCamera.streamThread.isAlive())
								ipCamera.streamThread.interrupt();
							
							ipCamera.loadingDialog.setPositiveListener(ipCamera.dialogCancelListener);
							ipCamera.loadingDialog.setNeutralListener(null);
							ipCamera.loadingDialog.showAlert(
									true,
									ipCamera.getString(R.string.dialog_title_message), 
									DisconnectMessages.getDisconnectMessage(ipCamera.getApplicationContext(), 4));
						}
					}
				}
				
				break;
			}
			
			if(data[2] == 0x76) {
				FrameBlock frameA = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom(frameA.payload);
				
				// Only flag value 0 for this exact device, matched by serialHigh and serialLow,
				// ends streaming. Flags for other devices are ignored.
				if(flag.value == 0 && ipCamera.device.serialHigh == flag.header.serialHigh && ipCamera.device.serialLow == flag.header.serialLow) {
					ipCamera.loadingDialog.dismissLoading();
					ipCamera.stopped = true;
					
					if(ipCamera.streamThread != null && ipCamera.streamThread.isAlive())
						ipCamera.streamThread.interrupt();
					
					ipCamera.loadingDialog.setPositiveListener(ipCamera.dialogCancelListener);
					ipCamera.loadingDialog.setNeutralListener(null);
					ipCamera.loadingDialog.showAlert(
					  true, 
					  ipCamera.getString(R.string.dialog_title_message),
					  DisconnectMessages.getDisconnectMessage(ipCamera.getApplicationContext(), 4));
				}
			}
			
			break;
		default:
			break;
		}
	}
}
