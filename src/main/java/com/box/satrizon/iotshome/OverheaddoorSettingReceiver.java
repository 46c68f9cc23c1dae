/*
 * Handles network frames for the overhead door settings screen, tracking the device's reported
 * state and completing the save sequence. Frames pass the same kind and settings filter, and only
 * those with 0 in the second byte are examined. Profile, list and key pair frames that match
 * originalDevice's serial refresh originalDevice. A type 30 reply either completes the save or
 * switches the poll thread to its list query, and a type -75 reply completes the save. Completing
 * stops the poll thread and returns RESULT_OK with the edited device, while disconnect notices
 * swap the loading dialog for an alert.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyPair;
import com.box.satrizon.netservice.PlayerProfile;

class OverheaddoorSettingReceiver implements DataListener {
	final  ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingReceiver(ActivityUserOverheaddoor2Setting activity) {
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
		
		switch (data[1]) {
		case 0:
			// For serialCode 29 the save ends here; other devices also need the list query, so
			// lastResult becomes 1 and lastStatus 0, and the poll thread sends that query on its
			// next round.
			if (data[2] == 30) {
				if (activity.device.serialCode == 29) {
					activity.dialogHelper.dismissLoading();
					// The result is set and the screen finished only while the poll thread is
					// alive, so a reply that arrives after it has stopped only closes the loading
					// dialog.
					if (activity.workerThread != null && activity.workerThread.isAlive()) {
						activity.workerThread.interrupt();
						// paused is set along with the interrupt because the poll loop can swallow
						// an interrupt during its sleep.
						activity.paused = true;
						Intent i = new Intent();
						i.putExtra("DEVICE", activity.device);
						activity.setResult(Activity.RESULT_OK, i);
						activity.finish();
					}
				} else {
					activity.lastResult = 1;
					activity.lastStatus = 0;
				}
			} else if (data[2] == -75) {
				// Type -75 completes the save the same way, whichever query is current.
				activity.dialogHelper.dismissLoading();
				if (activity.workerThread != null && activity.workerThread.isAlive()) {
					activity.workerThread.interrupt();
					activity.paused = true;
					Intent i = new Intent();
					i.putExtra("DEVICE", activity.device);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			} else if (data[2] == 28 || data[2] == 66) {
				FrameBlock fb = new FrameBlock(data);
				PlayerProfile profile = new PlayerProfile();
				profile.parse(fb.payload);
				
				if (profile.header.serialHigh == activity.originalDevice.serialHigh && profile.header.serialLow == activity.originalDevice.serialLow &&
					profile.header.serialType == activity.originalDevice.serialType) {
		            // For serial codes 17, 29, 302, 305 and 308 the profile is not applied; for
		            // others it is loaded into a fresh record and copied into originalDevice only
		            // when matchesKind returns false.
		            boolean minDevice = profile.header.serialCode == 17 || profile.header.serialCode == 29 ||
		                    profile.header.serialCode == 302 || profile.header.serialCode == 305 ||
		                    profile.header.serialCode == 308;
		            
		            if (!minDevice) {
			            DeviceRecord dr = new DeviceRecord();
			            dr.loadFromPlayerProfile(profile);
			            if (!dr.matchesKind(activity.originalDevice, profile.header.serialCode))
			            	activity.originalDevice.loadFromPlayerProfile(profile);
		            }
				}
			} else if (data[2] == -77 || data[2] == -70) {
				FrameBlock fb = new FrameBlock(data);
				CharacterList charList = new CharacterList();
				charList.parse(fb.payload);
				
				if (charList.header.serialHigh == activity.originalDevice.serialHigh && charList.header.serialLow == activity.originalDevice.serialLow &&
					charList.header.serialType == activity.originalDevice.serialType) {
					activity.originalDevice.loadFromCharacterList(charList);
				}
			} else if (data[2] == -55 || data[2] == -52) {
				FrameBlock fb = new FrameBlock(data);
				KeyPair kp = new KeyPair();
				kp.readFrom(fb.payload);
				
				if (kp.header.serialHigh == activity.originalDevice.serialHigh && kp.header.serialLow == activity.originalDevice.serialLow &&
					kp.header.serialType == activity.originalDevice.serialType) {
					activity.originalDevice.loadFromKeyPair(kp);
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
						activity.dialogHelper.setPositiveListener(activity.confirmListener);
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
				// parts match; the serial type is not compared.
				if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
					activity.dialogHelper.dismissLoading();
					activity.dialogHelper.setPositiveListener(activity.confirmListener);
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
