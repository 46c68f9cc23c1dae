/*
 * Handles incoming frames for the Wi-Fi camera screen. Frames are dropped if their kind differs
 * from the screen's, or if they are of kind 1 or 3 with no node. Only frames whose byte 1 is 0 are
 * examined, by byte 2. Codes 87, 30, 28 and 66 are accepted and ignored. Code 126 (kind 2 only),
 * and 118 with a zero flag for this device, replace the loading dialog with disconnect message 4.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class WifiCamConfigRecvListener implements DataListener {
	final ActivityUserWifiCamConfig activity;

	WifiCamConfigRecvListener(ActivityUserWifiCamConfig cfg) {
		activity = cfg;
	}
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {

	}

	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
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
			if (data[2] == 87 ||
					data[2] == 30 || 
					data[2] == 28 || 
					data[2] == 66						
					) 
			{
				// these replies need no handling on this screen
			}
			else if( data[2] == 126 )
			{
				if( activity.kind == 2 ) {
					FrameBlock fb = new FrameBlock(data);
					BlockPacket bkt = new BlockPacket();
					bkt.parse(fb.payload);
					// Only a BlockPacket with kindB 1 whose timestamp equals this node's boxId
					// raises the alert. Unlike on the temperature screen, nothing is stopped here.
					if( bkt.kindB == 1 && bkt.timestamp == activity.node.boxId ) {
						activity.progressHelper.dismissLoading();
						activity.progressHelper.setPositiveListener(activity.dialogClickListener);
						activity.progressHelper.setNegativeListener(null);
						String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4);
						activity.progressHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
					}					
				}				
			}
			else if( data[2] == 118 ) 
			{
				FrameBlock fb = new FrameBlock(data);
				Flag fl = new Flag( );
				fl.readFrom(fb.payload);
				if( fl.value == 0 ) {
					if( activity.device.serialHigh == fl.header.serialHigh &&
							activity.device.serialLow == fl.header.serialLow ) {
						activity.progressHelper.dismissLoading();
						activity.progressHelper.setPositiveListener(activity.dialogClickListener);
						activity.progressHelper.setNegativeListener(null);
						String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4);
						activity.progressHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);						
					}	
				}						
			}
			break;
		}
	}
}
