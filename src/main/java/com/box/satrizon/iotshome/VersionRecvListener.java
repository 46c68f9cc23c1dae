/*
 * Watches incoming frames on the version screen for a disconnect notice about this node or device.
 * A frame counts only if it came from the server kind the screen uses, with a non-null entry for
 * kinds 1 and 3, and its second byte is 0. A third byte of 126 is checked only on kind 2, against
 * node.boxId; 118 is checked against the device's serial pair. Either match shows a disconnect
 * alert with code 4 whose button runs dialogListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class VersionRecvListener implements DataListener{
	final ActivityUserDoorbellVersion activity;

	VersionRecvListener(ActivityUserDoorbellVersion activity) { this.activity = activity; }
	
	@Override
	public void onRecv(byte[] data, ChannelSettings entry, int sourceKind) {
		// data[1] and data[2] are read without a length check, so every frame must hold at least
		// three bytes.
		if(sourceKind != activity.kind) return;
		if(sourceKind == 1 && entry == null) return;
		if(sourceKind == 3 && entry == null) return;
	
		switch(data[1]) {
		case 0:
			if(data[2] == 126) {
				if(activity.kind != 2) break;

				FrameBlock f = new FrameBlock(data);
				BlockPacket p = new BlockPacket();
				p.parse(f.payload);

				// Frames for other sessions are ignored by requiring status 1 and a matching
				// boxId.
				if(p.kindB == 1 && p.timestamp == activity.node.boxId) {
					activity.dialogHelper.dismissLoading();
					activity.dialogHelper.setPositiveListener(activity.dialogListener);
					activity.dialogHelper.setNegativeListener(null);
					activity.dialogHelper.showAlert(true,activity.getString(R.string.dialog_title_message),activity.getString(R.string.dialog_content_disconnect) +  "("  + 4 + ")");
				}
			}
			else if(data[2] == 118) {
				FrameBlock f = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom(f.payload);

				// The alert needs a zero flag value and both serial halves equal to the device's;
				// any mismatch returns silently.
				if(flag.value != 0) return;
				if(activity.device.serialHigh != flag.header.serialHigh || activity.device.serialLow != flag.header.serialLow) return;
				
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				activity.dialogHelper.showAlert(true,activity.getString(R.string.dialog_title_message),activity.getString(R.string.dialog_content_disconnect) +  "("  + 4 + ")");
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String session, int type, byte[] data) { } 
}
