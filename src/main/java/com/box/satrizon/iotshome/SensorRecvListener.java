/*
 * Watches frames arriving for the sensor settings screen and turns a disconnect report for its
 * device or box into an alert shown through cameraPicker. A frame is dropped unless its kind
 * equals deviceKind, and kinds 1 and 3 also need a channel. Only frames with a zero second byte
 * are parsed, and the third byte picks the packet type. The alert's positive button is wired to
 * dialogClickListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Packet2;

class SensorRecvListener implements DataListener {
	final ActivityUserHomeGuardBoxSettingSensor activity;
	
	SensorRecvListener(ActivityUserHomeGuardBoxSettingSensor act) {
		this.activity = act;
	}
	
	@Override
	public void onLargeDataRecv(String fileId, int id, byte[] data) {
	}

	@Override
	public void onRecv(byte[] mainKey, ChannelSettings channel, int id) {
		boolean result = true;

		// deviceKind is the filter on this screen; kind 2 frames pass even without a channel.
		if (id!=activity.deviceKind)
			return;
		else if (id==1 && channel==null)
			return;
		else if (id==3 && channel==null)
			return;
		
		// A frame whose second byte is nonzero falls through both switches with no effect.
		switch (mainKey[1]) {
		case 0x00:
			switch (mainKey[2]) {
			case 28:
			case 66:
				// Check if Game Packet
				GamePacket gmpkt = new GamePacket();
				gmpkt.parse(new FrameBlock(mainKey).payload);
				result = gmpkt.header.serialHigh==activity.device.serialHigh&&gmpkt.header.serialLow==activity.device.serialLow&&gmpkt.header.serialType==activity.device.serialType&&!(gmpkt.header.serialCode==17||gmpkt.header.serialCode==29||gmpkt.header.serialCode==302||gmpkt.header.serialCode==305);
				break;
				
			case -77:
			case -70:
				Packet2 pkt2 = new Packet2();
				pkt2.readFrom(new FrameBlock(mainKey).payload);
				result = pkt2.header.serialHigh==activity.device.serialHigh&&pkt2.header.serialLow==activity.device.serialLow&&pkt2.header.serialType!=activity.device.serialType;
				break;
				
			case 118:
				FrameBlock fb = new FrameBlock(mainKey);
				Flag fin = new Flag();
				fin.readFrom(fb.payload);
				// A zero-valued Flag whose serial high and low match the device triggers the
				// alert; Flags for other devices on the same connection are ignored.
				result = fin.value==0&&activity.device.serialHigh==fin.header.serialHigh&&activity.device.serialLow==fin.header.serialLow;
				// Show the disconnect message
				if (result) {
					// cameraPicker's spinner is dismissed and its negative listener is cleared to
					// null, so only the positive one is supplied for this alert.
					activity.cameraPicker.dismissLoading();
					activity.cameraPicker.setPositiveListener(activity.dialogClickListener);
					activity.cameraPicker.setNegativeListener(null);
					// The text is the disconnect string with the reason appended in brackets,
					// ending in "(4)".
					activity.cameraPicker.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect)+"("+4+")");
				}
						
				break;
				
			case 126:
				// Check if BlockPacket
				if (activity.deviceKind==2) {
					fb = new FrameBlock(mainKey);
					BlockPacket bpkt = new BlockPacket();
					bpkt.parse(fb.payload);
					result = bpkt.kindB==1&&bpkt.timestamp==activity.node.boxId;
					// Show the disconnect message
					if (result) {
						activity.cameraPicker.dismissLoading();
						activity.cameraPicker.setPositiveListener(activity.dialogClickListener);
						activity.cameraPicker.setNegativeListener(null);
						activity.cameraPicker.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect)+"("+4+")");
					}
				}
				break;
			}
			break;
		}
	}
}
