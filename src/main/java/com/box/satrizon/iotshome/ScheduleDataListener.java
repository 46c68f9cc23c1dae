/*
 * Handles incoming frames for the schedule list screen, acting only on frames whose second byte is
 * 0 and dispatching on the third byte. Frame 87 fills the adapter with schedule slots for this
 * device. Frame 89 acknowledges a block sent by ScheduleSenderTask through the shared sendIndex,
 * ackIndex and resendTick fields. Frames 28 and 66 refresh the device record, and frames 126 and
 * 118 report a disconnect and stop the sender. Everything is written into the activity's shared
 * fields, so what the sender thread and the dialog do next depends on the values set here.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.EquipmentSet;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.Logger;

class ScheduleDataListener implements DataListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleDataListener(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onLargeDataRecv(String token, int size, byte[] data){
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings settings, int kind){
		// Frames from another connection kind are dropped, as are kind 1 and kind 3 frames that
		// arrive without channel settings.
		if(kind != activity.connectKind || (kind == 1 && settings == null) || (kind == 3 && settings == null)){
			return;
		}
		
		switch(data[1]){
			case 0:
				FrameBlock msg;
				switch(data[2]){
					case 87:
						msg = new FrameBlock(data);
						ExtraData extra = new ExtraData();
						extra.parse(msg.payload);
						// Payloads addressed to another device, with a different serialHigh,
						// serialLow or serialType, are ignored.
						if(extra.header.serialHigh != activity.device.serialHigh || extra.header.serialLow != activity.device.serialLow || extra.header.serialType != activity.device.serialType){
							break;
						}
						// Only kind byte 3 carries a schedule set; other kinds leave the list and
						// the loading dialog untouched.
						if(extra.kindByte == 3){
							EquipmentSet equipments = new EquipmentSet();
							equipments.readAt(extra.payloadBytes, 0);
							int extraCount = 0;
							// At most five slots are read, and no more than countByte of them.
							// extraCount rises for skipped slots too, so with countByte 3 exactly
							// slots 0 to 2 are examined.
							for(int i=0; i < 5 && extraCount < equipments.countByte; i++){
								extraCount++;
								// Slots whose type byte lies outside 0 to 34 are skipped.
								if(equipments.slots[i].typeByte < 0 || equipments.slots[i].typeByte >= 35){
									continue;
								}
								boolean isAdd = true;
								// A slot whose type byte already appears in the list is not added
								// again, so a repeated frame does not duplicate rows.
								for(int j=0; j<activity.adapter.items.size(); j++){
									if(((ItemSlot)activity.adapter.items.get(j)).typeByte == equipments.slots[i].typeByte){
										isAdd = false;
										break;
									}
								}
								if(isAdd){
									ItemSlot slot = new ItemSlot();
									slot.assignFrom(equipments.slots[i]);
									activity.adapter.items.add(slot);
								}
							}
							activity.adapter.notifyDataSetChanged();
							activity.dialog.dismissLoading();
						}
						break;

					case 89:
						// Recording sendIndex as acknowledged lets the sender move on. A negative
						// sendIndex means the acknowledged block was the last one, so sending
						// stops and the device is returned with RESULT_OK.
						activity.ackIndex = activity.sendIndex;
						Logger.log("ActivityUserSmartplugSchedule2List", "Recv Set Schedule Ack : " + activity.sendIndex);
						if(activity.sendIndex >= 0){
							activity.resendTick = 0;
						}else{
							// The screen is finished only while the sender thread is still alive;
							// the loading dialog is dismissed either way.
							if(activity.sendThread != null && activity.sendThread.isAlive()){
								activity.sendThread.interrupt();
								activity.stopSend = true;
								Intent intent = new Intent();
								intent.putExtra("DEVICE", activity.device);
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							}
							activity.dialog.dismissLoading();
						}
						break;

					case 28:
					case 66:
						msg = new FrameBlock(data);
						DeviceRecord dev = new DeviceRecord();
						dev.loadFromMessage(msg);
						if(activity.node == null){
							break;
						}
						// A record of this device is taken only on a non-zero connection kind, with
						// serialHigh 0 or equal to the node's box id. Slots already held survive the
						// replacement.
						if(activity.connectKind != 0 && (dev.serialHigh == 0 || dev.serialHigh == activity.node.boxId) && dev.serialLow == activity.device.serialLow){
							if(activity.device != null){
								ItemSlot[] slots = activity.device.slots;
								activity.device = dev;
								activity.device.slots = slots;
							}
							else{
								activity.device = dev;
							}
						}
						break;

					case 126:
						if(activity.connectKind == 2){
							msg = new FrameBlock(data);
							BlockPacket block = new BlockPacket();
							block.parse(msg.payload);
							// Only a kind 1 block whose timestamp equals this node's box id
							// triggers the disconnect alert with message 4.
							if(block.kindB == 1 && block.timestamp == activity.node.boxId){
								activity.dialog.dismissLoading();
								activity.stopSend = true;
								if(activity.sendThread != null && activity.sendThread.isAlive()){
									activity.sendThread.interrupt();
								}
								activity.dialog.setPositiveListener(activity.exitListener);
								activity.dialog.setNeutralListener(null);
								activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
							}
						}
						break;

					default:
						// Frame 118 is the only other command handled. A flag value of 0 for this
						// device's serialHigh and serialLow stops sending and shows the same
						// disconnect message 4.
						if(data[2] == 118){
							msg = new FrameBlock(data);
							Flag flag = new Flag();
							flag.readFrom(msg.payload);
							if(flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow){
								activity.dialog.dismissLoading();
								activity.stopSend = true;
								if(activity.sendThread != null && activity.sendThread.isAlive()){
									activity.sendThread.interrupt();
								}
								activity.dialog.setPositiveListener(activity.exitListener);
								activity.dialog.setNeutralListener(null);
								activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
							}
						}
						break;
				}
				break;

			default:
				break;
		}
	}
}
