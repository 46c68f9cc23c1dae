/*
 * Watches incoming frames for the schedule day screen and turns two kinds of notice into a
 * disconnect alert. Frames must match the activity's kind and, for kinds 1 and 3, come with a
 * channel. Only type 0 frames are read; command 126 is decoded as a BlockPacket and 118 as a Flag,
 * and a match for this box or device shows message 4 with the activity's dialog listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class ScheduleDayReceiveListener implements DataListener {

	final ActivityUserSmartplugScheduleDay activity;
	
	ScheduleDayReceiveListener(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRecv(byte[] buffer, ChannelSettings node, int kind) {
		// Frames from another connection kind are dropped before the buffer is read.
		if (kind != activity.kind) return;
		if (kind == 1 && node == null) return;
		if (kind == 3 && node == null) return;
		
		// Byte 1 holds the frame type and byte 2 the command, so the buffer needs at least 3
		// bytes.
		byte typ = buffer[1];
		switch(typ) {
		case 0:
			switch(buffer[2]) { //cmd byte
			case 126: //disconnect message
				if (activity.kind == 2) {
					FrameBlock block = new FrameBlock(buffer);
					BlockPacket packet = new BlockPacket();
					packet.parse(block.payload);
					// The check reads activity.node, so a channel must have been stored before
					// this notice arrives.
					if (packet.kindB == 1 && packet.timestamp == activity.node.boxId) {
						activity.dialog.reset();
						activity.dialog.setPositiveListener(activity.dialogListener);
						activity.dialog.setNegativeListener(null);
						activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), com.box.satrizon.iotshome.utility.DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				}
				break;
			case 118:
				{
					FrameBlock block = new FrameBlock(buffer);
					Flag flag = new Flag();
					flag.readFrom(block.payload);
					// A zero flag value for this device's serialHigh and serialLow triggers the
					// alert; any other value or device is ignored.
					if ((flag.value == 0) && (activity.device.serialHigh == flag.header.serialHigh) && (activity.device.serialLow == flag.header.serialLow)) {
						activity.dialog.reset();
						activity.dialog.setPositiveListener(activity.dialogListener);
						activity.dialog.setNegativeListener(null);
						activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), com.box.satrizon.iotshome.utility.DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String name, int kind, byte[] data) {
		
	}

}
