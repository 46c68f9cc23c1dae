/*
 * Handles replies for the temperature-config screen. Frames are dropped unless their kind matches
 * the screen's; for kinds 1 and 3 they are also dropped when no node is given. Only frames whose
 * byte 1 is 0 are examined, by byte 2. Code 89 ends the screen with RESULT_OK and the device. Code
 * 126 (kind 2 only), and 118 with a zero flag for this device, stop polling and show disconnect
 * message 4.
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

class SmartplugTemperconfigRecvListener implements DataListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigRecvListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {

	}

	@Override
	public void onRecv(byte[] data, ChannelSettings node,
			int kind) {
		if( kind != activity.kind ) return;
		if( kind == 1 && node == null ) {
			return;
		}
		if( kind == 3 && node == null ) {
			return;
		}
		
		// data must hold at least three bytes, since bytes 1 and 2 are read before any parsing.
		switch (data[1]) {
		case 0:
			if (data[2] == 89) {
				// The result is set only while the poll worker is still alive, so a reply that
				// arrives after polling has stopped just dismisses the loading dialog.
				if( activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
					activity.paused = true;
					Intent returnIntent = new Intent();
					returnIntent.putExtra("DEVICE", activity.device);
					activity.setResult(Activity.RESULT_OK, returnIntent);
					activity.finish();	
				}					
				activity.dialogHelper.dismissLoading();
			}
			else if( data[2] == 126 ) {
				if( activity.kind == 2 ) {
					// The payload is parsed as a BlockPacket, and only kindB 1 with a timestamp
					// equal to this node's boxId counts. Notices for other nodes are ignored.
					FrameBlock fb = new FrameBlock(data);
					BlockPacket bkt = new BlockPacket();
					bkt.parse(fb.payload);
					if( bkt.kindB == 1 && bkt.timestamp == activity.node.boxId ) {
						activity.dialogHelper.dismissLoading();
						activity.paused = true;
						if(activity.worker !=null && activity.worker.isAlive()) {
							activity.worker.interrupt();
						}
						activity.dialogHelper.setPositiveListener(activity.dialogListener);
						activity.dialogHelper.setNegativeListener(null);
						String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4);
						activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
					}					
				}				
			}
			else if( data[2] == 118 ) {
				FrameBlock fb = new FrameBlock(data);
				Flag fl = new Flag( );
				fl.readFrom(fb.payload);
				// A zero flag value whose header serialHigh and serialLow both match this device
				// leads to the same message-4 alert as code 126.
				if( fl.value == 0 ) {
					if( activity.device.serialHigh == fl.header.serialHigh &&
							activity.device.serialLow == fl.header.serialLow ) {
						activity.dialogHelper.dismissLoading();
						
						activity.paused = true;
						if(activity.worker !=null && activity.worker.isAlive()) { 
							activity.worker.interrupt();
						}
						activity.dialogHelper.setPositiveListener(activity.dialogListener);
						activity.dialogHelper.setNegativeListener(null);
						String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4);
						activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
						
					}	
				}						
			}
			break;
		}		
	}
}
