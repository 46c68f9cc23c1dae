/*
 * Watches incoming frames on the weekday selection screen for two disconnect signals and shows a
 * disconnect alert with code 4 and the activity's exit listener for either one. Like the schedule
 * list's data listener, it drops frames from another connection kind and kind 1 or 3 frames
 * without channel settings, and looks only at frames whose second byte is 0. It does not stop any
 * thread itself.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class SelectWeekDataListener implements DataListener {

	final ActivityUserSmartplugSchedule2SelectWeek activity;

	SelectWeekDataListener(ActivityUserSmartplugSchedule2SelectWeek activity){this.activity = activity;}

	@Override
	public void onLargeDataRecv(String token, int size, byte[] data){
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings settings, int kind){
		if(kind != activity.connectKind || (kind == 1 && settings == null) || (kind == 3 && settings == null)){
			return;
		}
		
		switch(data[1]){
			case 0:
				FrameBlock msg;
				switch(data[2]){
					case 126:
						// Frame 126 counts only on connection kind 2, and only when the block is
						// of kind 1 and its timestamp equals the node's box id.
						if(activity.connectKind == 2){
							msg = new FrameBlock(data);
							BlockPacket block = new BlockPacket();
							block.parse(msg.payload);
							if(block.kindB == 1 && block.timestamp == activity.node.boxId){
								activity.dialog.dismissLoading();
								activity.dialog.setPositiveListener(activity.exitListener);
								activity.dialog.setNeutralListener(null);
								// The message is the disconnect string followed by the code in
								// brackets, so it ends in "(4)".
								activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}
						}
						break;

					case 118:
						msg = new FrameBlock(data);
						Flag flag = new Flag();
						flag.readFrom(msg.payload);
						// Frame 118 signals a disconnect only when the flag value is 0 and the
						// header's serialHigh and serialLow match this device.
						if(flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow){
							activity.dialog.dismissLoading();
							activity.dialog.setPositiveListener(activity.exitListener);
							activity.dialog.setNeutralListener(null);
							activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
						break;
				}
				break;
		}
	}
}
