/*
 * Listens to frames for the schedule list screen, ending the screen or raising a disconnect alert
 * based on the command byte. Command 89 stops a running worker thread, marks the activity paused
 * and returns the device with RESULT_OK. Commands 126 and 118 stop the worker the same way but
 * show message 4 with the dismiss listener instead. The same kind and channel checks as the other
 * receive listeners run first.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class ScheduleListReceiveListener implements DataListener {

	final ActivityUserSmartplugScheduleList activity;
	
	ScheduleListReceiveListener(ActivityUserSmartplugScheduleList activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRecv(byte[] buffer, ChannelSettings node, int kind) {
		// Kinds 1 and 3 need a non-null channel; kind 2 is accepted without one.
		if (kind != activity.kind) return;
		if (kind == 1 && node == null) return;
		if (kind == 3 && node == null) return;		
		
		byte typ = buffer[1];
		switch(typ) {
		case 0:
			switch(buffer[2]) { //cmd byte
			case 89:
				// The screen finishes only while the worker is alive, so a reply arriving after it
				// ended just clears the dialog.
				if (activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
					activity.paused = true;
					
					Intent returnIntent = new Intent();
					returnIntent.putExtra("DEVICE", activity.device);
					activity.setResult(Activity.RESULT_OK, returnIntent);
					activity.finish();
				}
				// The dialog is reset in either case, whether or not the screen finished.
				activity.dialog.reset();
				break;
			case 126: //disconnect message
				if (activity.kind == 2) {
					FrameBlock block = new FrameBlock(buffer);
					BlockPacket packet = new BlockPacket();
					packet.parse(block.payload);
					// The packet timestamp is compared with the stored node's boxId, so
					// activity.node must be set here.
					if (packet.kindB == 1 && packet.timestamp == activity.node.boxId) {
						activity.dialog.reset();
						activity.paused = true;
						
						if (activity.worker != null && activity.worker.isAlive()) {
							activity.worker.interrupt();
						}
						activity.dialog.setPositiveListener(activity.dismissListener);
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
					// Both serialHigh and serialLow must match the device; a nonzero flag value
					// leaves the screen and worker running.
					if ((flag.value == 0) && (activity.device.serialHigh == flag.header.serialHigh) && (activity.device.serialLow == flag.header.serialLow)) {
						activity.dialog.reset();
						activity.paused = true;
						
						if (activity.worker != null && activity.worker.isAlive()) {
							activity.worker.interrupt();
						}
						activity.dialog.setPositiveListener(activity.dismissListener);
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
