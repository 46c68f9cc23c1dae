/*
 * Processes frames received for the LC box settings screen. It accepts only frames of the current
 * kind, with nodes required for kinds 1 and 3, and only frames whose second byte is 0x00. The
 * third byte selects the action. Device detail frames update originalDevice while the edited
 * device is left alone. Disconnect frames stop the worker and show message 4. An acknowledgement
 * frame resets the poll counters. A completion frame returns the edited device with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.connection.DeviceRecord;

class LCBoxSettingRecvListener implements DataListener {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingRecvListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings node, int type) {
		// kinds 1 and 3 only accept data that comes with a node
		if (type == activity.kind) {
			// Set to false when kind 1 or 3 arrives without a node; other kinds pass without a
			// node check.
			boolean right = true;
			switch (type) {
			case 1:
				if (node == null) right = false;
				break;
			case 3:
				if (node == null) right = false;
				break;
			}
			if (!right) return;
		} else return;

		// Only frames whose second byte is 0x00 are handled; any other value is ignored.
		switch (data[1]) {
		case 0x00:
			// Subcodes 28 and 66 both carry a PlayerDetailRecord.
			if (data[2] == 28 || data[2] == 66) {
				FrameBlock block = new FrameBlock(data);
				PlayerDetailRecord pdr = new PlayerDetailRecord();
				pdr.decode(block.payload);
				boolean match = true;
				// The serial check uses originalDevice, not the edited device.
				if (pdr.header.serialHigh != activity.originalDevice.serialHigh ||
						pdr.header.serialLow != activity.originalDevice.serialLow ||
						pdr.header.serialType != activity.originalDevice.serialType) {
					match = false;
				}

				if (match) {
					// only codes listed in kindCode are taken over
					match = false;
					// Linear search: one match in kindCode is enough to accept the code.
					for (int i=0; i<ActivityUserLCBoxSetting.kindCode.length; i++) {
						if (pdr.header.serialCode == ActivityUserLCBoxSetting.kindCode[i]) {
							match = true;
							break;
						}
					}
					if (match) {
						DeviceRecord record = new DeviceRecord();
						record.loadFromPlayerDetail(pdr);
						// The new record is used only for the comparison; originalDevice is
						// reloaded when matchesKind reports false.
						if (!record.matchesKind(activity.originalDevice, pdr.header.serialCode)) {
							activity.originalDevice.loadFromPlayerDetail(pdr);
						}
					}
				}
			} else if (data[2] == 126) {
				// Subcode 126 applies only to kind 2 and only when kindB is 0x01 and the timestamp
				// equals this node's boxId.
				if (activity.kind == 2) {
					FrameBlock block = new FrameBlock(data);
					BlockPacket bp = new BlockPacket();
					bp.parse(block.payload);
					if (bp.kindB == 0x01) {
						if (bp.timestamp == activity.node.boxId) {
							// The alert has only a positive button, wired to alertOkListener.
							activity.paused = true;
							if (activity.worker != null && activity.worker.isAlive()) {
								activity.worker.interrupt();
							}
							activity.confirmDialog.dismissLoading();
							activity.confirmDialog.setPositiveListener(activity.alertOkListener);
							activity.confirmDialog.setNegativeListener(null);
							activity.confirmDialog.showAlert(true,
									activity.getString(R.string.dialog_title_message),
									DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
						}
					}
				}
			} else if (data[2] == 118) {
				FrameBlock block = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom(block.payload);
				// Unlike the other branches, this one compares only serialHigh and serialLow, and
				// it acts only when the flag value is 0x00.
				if (flag.header.serialHigh == activity.device.serialHigh &&
						flag.header.serialLow == activity.device.serialLow &&
						flag.value == 0x00)
				{
					activity.paused = true;
					if (activity.worker != null && activity.worker.isAlive()) {
						activity.worker.interrupt();
					}
					activity.confirmDialog.dismissLoading();
					activity.confirmDialog.setPositiveListener(activity.alertOkListener);
					activity.confirmDialog.setNegativeListener(null);
					activity.confirmDialog.showAlert(true, 
							activity.getString(R.string.dialog_title_message),
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
				}
			} else if (data[2] == -77 || data[2] == -70) {
			    FrameBlock block = new FrameBlock(data);
				CharacterDetailRecord cdr = new CharacterDetailRecord();
				cdr.decode(block.payload);
				if (cdr.header.serialHigh == activity.device.serialHigh &&
						cdr.header.serialLow == activity.device.serialLow &&
						cdr.header.serialType == activity.device.serialType) {
					// Character details go into originalDevice, so the user's pending edits in
					// device are kept.
					activity.originalDevice.loadFromCharacterDetail(cdr);
				}
			} else if (data[2] == 30) {
				// Subcode 30 sets ackState to 1 and restarts pollCount; the retry listener puts
				// ackState back to 0 when it starts a new worker.
				activity.ackState = 1;
				activity.pollCount = 0;
			} else if (data[2] == -75) {
				activity.confirmDialog.dismissLoading();
				// The result is delivered only while the worker is alive; otherwise the loading
				// dialog closes and the screen stays open.
				if (activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
					activity.paused = true;
					Intent intent = new Intent();
					intent.putExtra("DEVICE", activity.device);
					// The edited device, not originalDevice, is returned to the caller.
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
			break;
		}
	}
}
