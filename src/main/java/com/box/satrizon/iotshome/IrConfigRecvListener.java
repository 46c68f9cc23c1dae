/*
 * Watches incoming frames for the IR configuration screen and shows a disconnect alert when the
 * device or its box reports that it has gone. Frames of another kind are dropped, and kinds 1 and
 * 3 must also arrive with a channel. Only frames whose second byte is zero are examined, and the
 * third byte picks how the payload is parsed.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Flag;

class IrConfigRecvListener implements DataListener {
	final ActivityUserIRConfig activity;
	
	IrConfigRecvListener(ActivityUserIRConfig act) {
		 this.activity = act;
	}

	@Override
	public void onLargeDataRecv(String fileId, int id, byte[] data) {
	}

	@Override
	public void onRecv(byte[] mainKey, ChannelSettings channel, int id) {
		boolean result = true;

		// Kind 2 frames get through even with a null channel; only kinds 1 and 3 need one.
		if (id!=activity.kind)
			return;
		else if (id==1 && channel==null)
			return;
		else if (id==3 && channel==null)
			return;
		
		switch (mainKey[1]) {
		case 0x00:
			switch (mainKey[2]) {
			case 118:
				FrameBlock fb = new FrameBlock(mainKey);
				Flag fin = new Flag();
				fin.readFrom(fb.payload);
				// A Flag counts only when its value is 0 and its serial high and low both match
				// the current device; a nonzero value or a different device leaves the screen as
				// it is.
				result = fin.value==0&&activity.device.serialHigh==fin.header.serialHigh&&activity.device.serialLow==fin.header.serialLow;
				// Show the disconnect message
				if (result) {
					// The loading spinner is dismissed first, so the alert takes its place. The
					// positive button goes to the activity's dialog listener, and the message is
					// disconnect reason 4.
					activity.waitDialog.dismissLoading();
					activity.waitDialog.setPositiveListener(activity.dialogListener);
					activity.waitDialog.setNegativeListener(null);
					activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
				}
						
				break;
				
			case 126:
				// Check if BlockPacket
				if (activity.kind==2) {
					fb = new FrameBlock(mainKey);
					BlockPacket bpkt = new BlockPacket();
					bpkt.parse(fb.payload);
					result = bpkt.kindB==1&&bpkt.timestamp==activity.node.boxId;
					// Show the disconnect message
					if (result) {
						activity.waitDialog.dismissLoading();
						activity.waitDialog.setPositiveListener(activity.dialogListener);
						activity.waitDialog.setNegativeListener(null);
						activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				}
				break;
			}
			break;
		}
	}
}
