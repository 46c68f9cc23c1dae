/*
 * Filters network frames for the long-time settings screen and reacts to disconnect notices. A
 * frame is ignored unless its kind matches the activity's, and kinds 1 and 3 also need non-null
 * channel settings. Among frames with 0 in the second byte, the third byte selects the handling:
 * profile and list frames are parsed and compared with the device's serial. Two notice types, one
 * for the node and one for the device, replace the loading dialog with a disconnect alert whose
 * positive button uses the activity's dialogListener. Frames of any other type pass with no
 * effect.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class LongTimeSettingReceiver implements DataListener {
	final  ActivityUserOverheaddoor2SettingLongTime activity;
	
	LongTimeSettingReceiver(ActivityUserOverheaddoor2SettingLongTime activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings settings, int kind) {
		if (kind != activity.kind)
			return;
		else if (kind == 1 && settings == null)
			return;
		else if (kind == 3 && settings == null)
			return;
		
		// Only frames with 0 in the second byte are handled; the third byte then names the message
		// type.
		switch (data[1]) {
		case 0:
			if (data[2] == 28 || data[2] == 66) {
				FrameBlock fb = new FrameBlock(data);
				PlayerProfile profile = new PlayerProfile();
				profile.parse(fb.payload);
				
				// A profile counts only when all three serial parts equal those of the device
				// being edited.
				if (profile.header.serialHigh == activity.device.serialHigh && profile.header.serialLow == activity.device.serialLow &&
					profile.header.serialType == activity.device.serialType) {
		            boolean minDevice = profile.header.serialCode == 17 || profile.header.serialCode == 29 ||
		            		profile.header.serialCode == 302 || profile.header.serialCode == 305 ||
		            		profile.header.serialCode == 308;

		            if (!minDevice) {
		            }
				}
			} else if (data[2] == -77 || data[2] == -70) {
				FrameBlock fb = new FrameBlock(data);
				CharacterList charList = new CharacterList();
				charList.parse(fb.payload);
				
				if (charList.header.serialHigh == activity.device.serialHigh && charList.header.serialLow == activity.device.serialLow &&
					charList.header.serialType != activity.device.serialType) {
				}
			} else if (data[2] == 126) {
				// disconnect notice for this node
				if (activity.kind == 2) {
					FrameBlock fb = new FrameBlock(data);
					BlockPacket blockPkt = new BlockPacket();
					blockPkt.parse(fb.payload);
					// The notice concerns this screen only when kindB is 1 and the packet's
					// timestamp field equals the node's boxId.
					if (blockPkt.kindB == 1 && blockPkt.timestamp == activity.node.boxId) {
						activity.dialogHelper.dismissLoading();
						activity.dialogHelper.setPositiveListener(activity.dialogListener);
						activity.dialogHelper.setNeutralListener(null);
						activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) +
								"(" + 4 + ")");
					}
				}
			} else if (data[2] == 'v') {
				// disconnect notice for this device
				FrameBlock fb = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom(fb.payload);
				// A device notice counts only when the flag value is 0 and the serial high and low
				// parts match; the serial type is not compared here.
				if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
					activity.dialogHelper.dismissLoading();
					activity.dialogHelper.setPositiveListener(activity.dialogListener);
					activity.dialogHelper.setNeutralListener(null);
					activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) +
							"(" + 4 + ")");
				}
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String senderCode, int type, byte[] data) {
		// not handled
	}

}
