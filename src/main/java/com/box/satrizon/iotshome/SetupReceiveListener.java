/*
 * Keeps the setup screen's device copy in step with incoming device records and raises disconnect
 * alerts. Type 0 frames with command 28 or 66 are decoded as a PlayerRecord; if it is for this
 * device and of code 5, 8, 9 or 304, it becomes a DeviceRecord compared with the held device. When
 * they differ, the device takes the record's fields while its SkillInfo part is kept. Commands 126
 * and 118 show message 4 with the dismiss listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.SkillInfo;

class SetupReceiveListener implements DataListener {

	final ActivityUserSmartplugSchedule2Setup activity;
	
	SetupReceiveListener(ActivityUserSmartplugSchedule2Setup activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRecv(byte[] buffer, ChannelSettings node, int kind) {
		// update starts false and is set only in the device record branch.
		boolean update = false;
		
		if (kind != activity.kind) return;
		if (kind == 1 && node == null) return;
		if (kind == 3 && node == null) return;
		
		byte typ = buffer[1];
		switch(typ) {
		case 0:
			switch(buffer[2]) { //cmd byte
			case 28:
			case 66:
				{
					FrameBlock block = new FrameBlock(buffer);
					PlayerRecord record = new PlayerRecord();
					record.decode(block.payload);
					// Serial high, low and type must all match; a record for another device ends
					// the case without changes.
					if ( (record.header.serialHigh != activity.device.serialHigh) || (record.header.serialLow != activity.device.serialLow) || (record.header.serialType != activity.device.serialType)) break;
					boolean supported = false;
					// Other codes are skipped, so they never overwrite the held device.
					if (record.header.serialCode == 5 || record.header.serialCode == 8 || record.header.serialCode == 9 || record.header.serialCode == 304) {
						supported = true;
					}
					if (!supported) break;
					DeviceRecord rec = new DeviceRecord();
					rec.loadFromPlayerRecord(record);
					// Codes 5, 9 and 304 also compare speed and distance. Code 8 compares only the
					// defaults and switchOn.
					if (rec.serialCode == 5 || rec.serialCode == 9 || rec.serialCode == 304 ) {
						// Any mismatch in defaults, switch state, speed or distance sets update;
						// for example, a flipped switchOn alone is enough.
						if (rec.matchesDefault(activity.device) && rec.switchOn == activity.device.switchOn && rec.speed == activity.device.speed && rec.distance == activity.device.distance)
							update = false;
						else
							update = true;
					}
					else if (rec.serialCode == 8 ) {
						if (rec.matchesDefault(activity.device) && rec.switchOn == activity.device.switchOn)
							update = false;
						else
							update = true;
					}
					else {
						update = false;
					}
					if (update) {
						// Save the fields held by writeTo(SkillInfo) before copyFrom overwrites the device,
						// then restore them, so only the record's fields change.
						SkillInfo skill = new SkillInfo();
						activity.device.writeTo(skill);
						activity.device.copyFrom(rec);
						activity.device.loadFromSkillInfo(skill);
					}
				}
				break;
			case 126: //disconnect message
				// Disconnect notices count only on a kind 2 connection, and only for the box this
				// screen is bound to.
				if (activity.kind == 2) {
					FrameBlock block = new FrameBlock(buffer);
					BlockPacket packet = new BlockPacket();
					packet.parse(block.payload);
					if (packet.kindB == 1 && packet.timestamp == activity.node.boxId) {
						activity.dialog.reset();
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
					// A zero flag for this device's serial pair shows the same message 4; a
					// nonzero value is ignored.
					if ((flag.value == 0) && (activity.device.serialHigh == flag.header.serialHigh) && (activity.device.serialLow == flag.header.serialLow)) {
						activity.dialog.reset();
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
