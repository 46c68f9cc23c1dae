/*
 * Background loop that sends a frame with sequence 88 and subtype -5, carrying the device packet
 * built by buildPacket with argument 2. It keeps going while paused is false and the thread is not
 * interrupted.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;

class SmartplugTemperconfigPollTask implements Runnable {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigPollTask(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void run() {
		while( !Thread.interrupted() && !activity.paused ) {
				// send a request only once every 6 ticks
				if( activity.pendingCount == 0 ) {
					FrameBlock fb = new FrameBlock();
					fb.sequence = 88;
					ExtraData ed = new ExtraData();
					activity.device.buildPacket(ed, 2);
					fb.payload = ed.toBytes();
					
					fb.subtype = -5;
					NetServiceClient.getInstance().sendData(fb.toBytes());
				}
				// Each tick is 500 ms and a cycle is six ticks, so a request goes out about every
				// 3 seconds; it is sent before the sleep, so the first one goes out at once. An
				// interrupt during the sleep ends the loop.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				activity.pendingCount++;
				if( activity.pendingCount >= 6 ) {
					activity.pendingCount = 0;
				}
		}
	}
}
