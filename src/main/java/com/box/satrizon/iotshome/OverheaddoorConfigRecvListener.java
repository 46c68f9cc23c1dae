/*
 * Parses frames received for the current kind and folds them into the shown device. Byte 1 must be
 * 0, and byte 2 selects the packet type. Key pairs, character lists and player profiles whose
 * serial matches deviceCopy update both device and deviceCopy. Character lists and profiles must
 * also have a serialCode listed in supportedKinds. Packet type 126, and flag packets with value 0
 * for this device, show a disconnect alert whose OK runs negativeListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.KeyPair;
import com.box.satrizon.netservice.PlayerProfile;

class OverheaddoorConfigRecvListener implements DataListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	OverheaddoorConfigRecvListener(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	@Override public void onLargeDataRecv(String retag, int code, byte[] data) {
	}
	
	@Override public void onRecv(byte[] data, ChannelSettings node, int kind) {
		boolean added;
	
		// Kinds 1 and 3 need a node, while kind 2 accepts a null node.
		if (kind != activity.kind) return;
		if ((kind == 1) && (node == null)) return;
		if ((kind == 3) && (node == null)) return;
		
		// data must hold at least three bytes, since bytes 1 and 2 are read.
		switch (data[1]) {
		case 0:
			switch (data[2]) {
			case -55:
			case -52:
				FrameBlock queue = new FrameBlock(data);
				KeyPair pair = new KeyPair();
				pair.readFrom(queue.payload);
				// Key-pair packets are not checked against supportedKinds, and they trigger no
				// screen refresh.
				if ((pair.header.serialHigh == activity.deviceCopy.serialHigh) && (pair.header.serialLow == activity.deviceCopy.serialLow) && (pair.header.serialType == activity.deviceCopy.serialType)) {
					activity.device.loadFromKeyPair(pair);
					activity.deviceCopy.loadFromKeyPair(pair);
				}
				break;
			case -77:
			case -70:
				queue = new FrameBlock(data);
				CharacterList list = new CharacterList();
				list.parse(queue.payload);
				// Only for the device shown on this screen
				if ((list.header.serialHigh != activity.deviceCopy.serialHigh) || (list.header.serialLow != activity.deviceCopy.serialLow) || (list.header.serialType != activity.deviceCopy.serialType)) break;
				added = false;
				// added becomes true only when serialCode appears in supportedKinds.
				for (int i = 0; i < ActivityUserOverheaddoor2Config_hicam.supportedKinds.length; i++) {
					if (list.header.serialCode == ActivityUserOverheaddoor2Config_hicam.supportedKinds[i]) {
						added = true;
						break;
					}
				}
				if (!added) break;
				activity.device.loadFromCharacterList(list);
				activity.deviceCopy.loadFromCharacterList(list);
				// runOnUiThread runs updateComponent on the UI thread after both copies are
				// updated.
				activity.runOnUiThread(new RefreshComponentTask(OverheaddoorConfigRecvListener.this));
				break;
			case 28:
			case 66:
				queue = new FrameBlock(data);
				PlayerProfile profile = new PlayerProfile();
				profile.parse(queue.payload);
				if ((profile.header.serialHigh == activity.deviceCopy.serialHigh) && (profile.header.serialLow == activity.deviceCopy.serialLow) && (profile.header.serialType == activity.deviceCopy.serialType)) {
					added = false;
					for (int i = 0; i < ActivityUserOverheaddoor2Config_hicam.supportedKinds.length; i++) {
						if (profile.header.serialCode == ActivityUserOverheaddoor2Config_hicam.supportedKinds[i]) {
							added = true;
							break;
						}
					}
					if (!added) break;
					DeviceRecord rec = new DeviceRecord();
					rec.loadFromPlayerProfile(profile);
					if (activity.deviceCopy != null) {
						// Any matching, supported profile clears the resumed flag that the switch
						// taps set.
						if (activity.resumed) activity.resumed = false;
						// The profile is applied only when matchesKind returns false for
						// deviceCopy and this serialCode.
						if (!rec.matchesKind(activity.deviceCopy, profile.header.serialCode)) {
							// Apply the profile while keeping the list data
							list = new CharacterList();
							// The list is taken from device before the profile load and reapplied
							// after it, so the list fields survive the profile.
							activity.device.writeTo(list);
							activity.device.loadFromPlayerProfile(profile);
							activity.device.loadFromCharacterList(list);
							// deviceCopy is rebuilt so that it equals the merged device.
							activity.deviceCopy = activity.device.copy();
							activity.updateComponent();
						}
					}
				}
				break;
			case 126:
				// Only for kind 2. A kind 1 BlockPacket whose timestamp equals boxNode.boxId
				// shows disconnect message 4, and OK runs negativeListener.
				if (activity.kind != 2) break;
				queue = new FrameBlock(data);
				BlockPacket bp = new BlockPacket();
				bp.parse(queue.payload);
				if ((bp.kindB == 1) && (bp.timestamp == activity.boxNode.boxId)) {
					activity.actionHelper.dismissLoading();
					activity.actionHelper.setPositiveListener(activity.negativeListener);
					activity.actionHelper.setNegativeListener(null);
					activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
				}
				break;
			case 118:
				queue = new FrameBlock(data);
				Flag flagObj = new Flag();
				flagObj.readFrom(queue.payload);
				// Only value 0 is handled, matched on the device's serialHigh and serialLow,
				// without serialType.
				switch (flagObj.value) {
				case 0:
					if ((activity.device.serialHigh == flagObj.header.serialHigh) && (activity.device.serialLow == flagObj.header.serialLow)) {
						activity.actionHelper.dismissLoading();
						activity.actionHelper.setPositiveListener(activity.negativeListener);
						activity.actionHelper.setNegativeListener(null);
						activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
					break;
				}
				break;
			}
			break;
		}
	}
	
}
