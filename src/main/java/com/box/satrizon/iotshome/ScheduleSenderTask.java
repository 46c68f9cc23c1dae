/*
 * Sends the whole schedule list to the device on a background thread, in blocks of at most five
 * slots. It waits for each block to be acknowledged before building the next. An empty set goes
 * out first. After that, a new block is built whenever the ackIndex written by
 * ScheduleDataListener equals this task's sendIndex. An unacknowledged packet is sent again every
 * six 100 ms ticks, and the loop ends when stopSend is set or the thread is interrupted.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.EquipmentSet;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.Logger;

class ScheduleSenderTask implements Runnable {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleSenderTask(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void run() {
		// The count is read once, so rows added after the thread starts are not sent.
		final int scheduleCount = activity.adapter.items.size();
		
		// first packet: an empty schedule set
		FrameBlock msg = new FrameBlock();
		msg.sequence = 88;
		ExtraData extra = new ExtraData();
		extra.header.serialHigh = activity.device.serialHigh;
		extra.header.serialLow = activity.device.serialLow;
		extra.header.serialType = activity.device.serialType;
		extra.header.serialCode = activity.device.serialCode;
		extra.kindByte = 3;
		extra.subkindByte = 0;
		EquipmentSet equipments = new EquipmentSet();
		equipments.countByte = 0;
		// With no schedules, sendIndex is set to -1 and then raised to 0 below. After the empty
		// set is acknowledged, one more empty block goes out marked as the last.
		if(scheduleCount == 0){
			activity.sendIndex = -1;
		}
		equipments.writeAt(extra.payloadBytes, 0);
		extra.subkindByte = -60;
		activity.sendIndex++;
		msg.payload = extra.toBytes();
		msg.subtype = -5;
		int itemIndex = 0;
		while(!Thread.interrupted() && !activity.stopSend){
			if(activity.resendTick == 0){
				// previous packet acknowledged: build the next block of up to 5 schedules
				if(activity.sendIndex == activity.ackIndex){
					msg.sequence = 88;
					extra = new ExtraData();
					extra.header.serialHigh = activity.device.serialHigh;
					extra.header.serialLow = activity.device.serialLow;
					extra.header.serialType = activity.device.serialType;
					extra.header.serialCode = activity.device.serialCode;
					extra.kindByte = 3;
					extra.subkindByte = 0;
					equipments = new EquipmentSet();
					equipments.countByte = 0;
					int i=0;
					while(i < 5 && itemIndex < scheduleCount){
						ItemSlot slot = (ItemSlot)activity.adapter.items.get(itemIndex);
						equipments.slots[i] = slot;
						equipments.countByte++;
						i++;
						itemIndex++;
					}
					// When the last slot is packed, sendIndex becomes -1 to mark the final block.
					// Twelve schedules go out as blocks of 5, 5 and 2, with -1 set while building
					// the third.
					if(itemIndex >= scheduleCount){
						activity.sendIndex = -1;
					}
					else{
						activity.sendIndex++;
					}
					equipments.writeAt(extra.payloadBytes, 0);
					extra.subkindByte = -60;
					msg.payload = extra.toBytes();
					msg.subtype = -5;
				}
				// When resendTick is 0 but the block has not been acknowledged, the same packet is
				// sent again.
				NetServiceClient.getInstance().sendData(msg.toBytes());
				Logger.log("ActivityUserSmartplugSchedule2List", "Send Set Schedule : " + activity.sendIndex);
			}
			// stopSend is checked on both sides of the sleep, so a stop set by another thread ends
			// the loop without a further send.
			if(activity.stopSend){
				break;
			}
			try {
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			if(activity.stopSend){
				break;
			}
			activity.resendTick++;
			// Wrapping at 6 produces a send about every 600 ms. The ack handler also resets this
			// counter.
			if(activity.resendTick >= 6){
				activity.resendTick = 0;
			}
		}
	}

}
